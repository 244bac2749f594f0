/*
 * Verifies a Cognito-issued token for a given user pool and returns its authKey claim. verify
 * first decodes the token without checking it, to learn its key id. It then fetches the matching
 * RSA public key from the pool's JWKS endpoint through a JwkProvider, which is cached per URL in a
 * shared static map. Only after the signature is verified does it read the claim.
 */
package net.brinovia.oauth;

import com.auth0.jwk.Jwk;
import com.auth0.jwk.JwkException;
import com.auth0.jwk.JwkProvider;
import com.auth0.jwk.JwkProviderBuilder;
import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;

public class OAuthHelper {
    /**
     * Shared across all calls; holds one provider per JWKS URL, created the first time that URL is
     * needed.
     */
    private static final HashMap<String, JwkProvider> providers = new HashMap();
    public static String verify (String poolId, String token) throws MalformedURLException, JWTVerificationException, JwkException {
            // This decode only reads the kid header; trust comes from the verify call below.
            DecodedJWT jwt = JWTService.decode(token);
            String awsPublicKeyURL = "https://cognito-idp.us-east-1.amazonaws.com/"+poolId+"/.well-known/jwks.json";
            Algorithm algorithm = Algorithm.RSA256(getPublicKeyById(awsPublicKeyURL, jwt.getKeyId()), null);

            JWTVerifier jwtVerifier = JWT.require(algorithm).build();
            jwt = jwtVerifier.verify(token);
            return jwt.getClaim("authKey").asString();
    }

    private static RSAPublicKey getPublicKeyById(String awsPublicKeyURL, String keyId) throws JwkException, MalformedURLException {
        JwkProvider provider = providers.get(awsPublicKeyURL);

        if (provider == null) {
            provider = new JwkProviderBuilder(new URL(awsPublicKeyURL)).build();
            providers.put(awsPublicKeyURL, provider);
        }

        Jwk jwk = provider.get(keyId);
        return jwk != null ? (RSAPublicKey) jwk.getPublicKey() : null;
    }
}
