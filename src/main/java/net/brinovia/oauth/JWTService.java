/*
 * Static helpers over the auth0 JWT library: decode parses a token without checking its signature,
 * verify checks the signature and issuer, and createToken signs a token whose only claim is the
 * issuer.
 */
package net.brinovia.oauth;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;

public class JWTService {

    public static DecodedJWT decode(String token) {
        return JWT.decode(token);
    }

    public static DecodedJWT verify(Algorithm algorithm, String issuer, String token) {
        JWTVerifier verifier = JWT.require(algorithm)
                .withIssuer(issuer)
                .build();

        // Throws a JWTVerificationException when the signature or issuer does not match.
        return verifier.verify(token);
    }

    public static String createToken(Algorithm algorithm, String issurer) {
        String token = JWT.create()
                .withIssuer(issurer)
                .sign(algorithm);

        return token;
    }
}
