/*
 * Constants naming the HTTPS scheme, its default port 443, and one bundled BKS key store, which
 * also serves as the trust store, with its password.
 */
package com.cyvonia.nmgfp.android.phone.base.https;

public class HttpsConst
{
	public static final String HTTPS = "https";
	public static final String KEYSTORE_NAME = "dakahrhttps.bks";
	public static final String KEYSTORE_PASSWORD = "<KEYSTORE_PASSWORD>";
	public static final String TRUSTSTORE_NAME = KEYSTORE_NAME;
	public static final String TRUSTSTORE_PASSWORD = "<KEYSTORE_PASSWORD>";
	public static final int HTTPS_PORT = 443;
	
}
