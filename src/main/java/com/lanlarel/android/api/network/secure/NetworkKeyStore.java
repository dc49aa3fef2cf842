/*
 * Prepares trust material for network TLS from bundled raw resources. The constructor loads a BKS
 * key store from the cert resource only when SSL is requested, and store() hands it out.
 * PublicCert separately reads a certificate from the pubkey resource, keeps its public key, and
 * can add the certificates it holds to a given key store. Its init must succeed before load,
 * because load refuses while no key has been extracted.
 */
package com.lanlarel.android.api.network.secure;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanlarel.android.App;
import com.lanlarel.android.R;
import com.lanlarel.android.utils.ContextExtensionsKt;
import com.lanlarel.android.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;
import java.util.Enumeration;

import javax.security.cert.CertificateExpiredException;
import javax.security.cert.CertificateNotYetValidException;
import javax.security.cert.X509Certificate;

import okio.Buffer;

public class NetworkKeyStore {
    private static final String TAG = NetworkKeyStore.class.getSimpleName();

    private static final int CACERTS_FILE_SIZE = 262144;
    private static final String CACERTS_HASH = "a0f1ab9097d52cce78247be4fc255d53";

    /**
     * Stays null when SSL is off or the BKS type is unavailable, so callers of store() must handle
     * null.
     */
    private KeyStore trustStore;

    public NetworkKeyStore(Context context, boolean isSSL) {
        getTrustStore(context, isSSL);
    }

    public KeyStore store() {
        return trustStore;
    }

    private void getTrustStore(Context context, boolean isSSL) {
        if (!isSSL) {
            return;
        }

        KeyStore store;
        try {
            // If no provider offers the BKS type, the method returns quietly and trustStore stays
            // null.
            store = KeyStore.getInstance("BKS");
        } catch (Exception e) {
            return;
        }

        BufferedInputStream stream = new BufferedInputStream(context.getResources().openRawResource(R.raw.cert), CACERTS_FILE_SIZE);

        try {
            store.load(stream, "changeit".toCharArray());
        } catch (Throwable t) {
            System.exit(0);
            return;
        } finally {
            FileUtils.close(stream);
        }

        trustStore = store;
    }

    @SuppressWarnings("unused")
    private boolean verify(KeyStore trustStore) {
        try {
            Enumeration<String> aliases = trustStore.aliases();
            final StringBuilder builder = new StringBuilder();
            while (aliases.hasMoreElements()) {
                String s = aliases.nextElement();
                builder.append(s);
            }
            return TextUtils.equals(CACERTS_HASH, md5(builder.toString()));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns 32 lowercase hex characters, high nibble first for each of the 16 digest bytes;
     * masking after the shift undoes sign extension: for byte 0xA7 (-89), b >> 4 is -6 and -6 & 15
     * is 10, giving 'a', then b & 15 is 7, giving "a7".
     */
    private String md5(String value) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest instance = MessageDigest.getInstance("MD5");
        byte[] digest = instance.digest(value.getBytes("UTF-8"));
        char[] hex = new char[]{
                '0',
                '1',
                '2',
                '3',
                '4',
                '5',
                '6',
                '7',
                '8',
                '9',
                'a',
                'b',
                'c',
                'd',
                'e',
                'f'
        };
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : digest) {
            stringBuilder.append(hex[b >> 4 & 15]);
            stringBuilder.append(hex[b & 15]);
        }

        return stringBuilder.toString();
    }

    static class SSLKeyStoreException extends Exception {
        private SSLKeyStoreException() {
        }
    }

    /**
     * Holds one certificate read from a raw resource and its public key; all state is per instance
     * and filled by init.
     */
    public static class PublicCert {
        private String cert = null;
        private PublicKey rsaKey = null;
        private X509Certificate rsaCert = null;

        /**
         * Once a key is held, later calls return true without rereading; after any failure the key
         * stays null, the result is false, and the next call reads the resource again.
         */
        public boolean init(Context context) {
            if (isValid())
                return true;

            cert = readPublicKey(context);

            if (cert != null) {
                try {
                    rsaCert = X509Certificate.getInstance(cert.getBytes());
                    rsaCert.checkValidity();
                    rsaKey = rsaCert.getPublicKey();
                } catch (CertificateNotYetValidException | CertificateExpiredException e) {
                    // Only when the current time is before notBefore or after notAfter does it
                    // show the time-zone toast and open date settings; the new-task flag is needed
                    // because it starts from the application context, not an activity.
                    if (System.currentTimeMillis() < rsaCert.getNotBefore().getTime() ||
                            System.currentTimeMillis() > rsaCert.getNotAfter().getTime()) {
                        ContextExtensionsKt.toast(App.applicationContext, R.string.time_zone_error);

                        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.applicationContext.startActivity(intent);
                    }
                } catch (Exception ignored) {/*NON*/}
            }

            return isValid();
        }

        public PublicKey rsa() {
            return rsaKey;
        }

        public boolean isValid() {
            return (rsaKey != null);
        }

        /**
         * Requires a trust store and a prior successful init. Parses the held certificate text and
         * stores each certificate under aliases "0", "1" and so on, replacing entries already
         * under those aliases; returns false when nothing parses or a step throws, and entries set
         * before a throw stay.
         */
        public boolean load(KeyStore trust) {
            if (trust == null) {
                return false;
            }

            if (!isValid()) {
                return false;
            }

            try {
                InputStream stream = inputStream();
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                Collection<? extends Certificate> collection = factory.generateCertificates(stream);

                if (!collection.isEmpty()) {
                    int i = 0;
                    for (Certificate certificate : collection) {
                        trust.setCertificateEntry(Integer.toString(i++), certificate);
                    }

                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Wraps the certificate text in an okio Buffer as UTF-8 so CertificateFactory can read it
         * as a stream; returns null for empty text.
         */
        private InputStream inputStream() {
            if (TextUtils.isEmpty(cert)) {
                return null;
            }

            Buffer buffer = new Buffer();
            return buffer.writeUtf8(cert).inputStream();
        }

        /**
         * Reads the whole resource one byte at a time and decodes it with the platform default
         * charset; returns null if the resource can't be opened or read.
         */
        private String readPublicKey(Context context) {
            InputStream stream = null;
            ByteArrayOutputStream outStream = null;
            try {
                stream = context.getResources().openRawResource(R.raw.pubkey);
                outStream = new ByteArrayOutputStream();
                int i = stream.read();
                while (i != -1) {
                    outStream.write(i);
                    i = stream.read();
                }

                return outStream.toString();
            } catch (Exception e) {
                return null;
            } finally {
                FileUtils.close(outStream);
                FileUtils.close(stream);
            }
        }
    }
}
