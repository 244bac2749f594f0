// Stand-in for the generated UPS freight-rate client (a carrier service that can't be had):
// the access key and the user name and password sent with a request; the stand-in checks none.
package com.ups.xmlschema.xoltws.upss.v1;

public class UPSSecurity {
    private ServiceAccessToken serviceAccessToken;
    private UsernameToken usernameToken;

    public void setServiceAccessToken(ServiceAccessToken value) {
        serviceAccessToken = value;
    }

    public void setUsernameToken(UsernameToken value) {
        usernameToken = value;
    }

    public static class ServiceAccessToken {
        private String accessLicenseNumber;

        public void setAccessLicenseNumber(String value) {
            accessLicenseNumber = value;
        }
    }

    public static class UsernameToken {
        private String username;
        private String password;

        public void setUsername(String value) {
            username = value;
        }

        public void setPassword(String value) {
            password = value;
        }
    }
}
