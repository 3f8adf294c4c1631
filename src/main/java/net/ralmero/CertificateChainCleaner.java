/*
 * Rebuilds a presented certificate chain into a path that runs from the first (leaf) certificate
 * toward a trusted root. Each step asks the TrustRootIndex for a trusted issuer of the last
 * certificate in the path. If there is none, it searches the remaining presented certificates for
 * one that signed it. The path ends at a self-signed trusted certificate, or when no signer
 * remains after a trusted one was found. Otherwise an SSLPeerUnverifiedException is thrown.
 */
package net.ralmero;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class CertificateChainCleaner extends ChainCleaner {
    private static final int MAX_SIGNERS = 9;
    public final TrustRootIndex rootIndex;

    public CertificateChainCleaner(TrustRootIndex rootIndex) {
        this.rootIndex = rootIndex;
    }

    @Override
    public List<Certificate> cleanCertificateChain(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        Deque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        // An empty chain makes removeFirst throw NoSuchElementException.
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;

        followUpChain:
        for (int c = 0; c < MAX_SIGNERS; ++c) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            X509Certificate trustedCert = this.rootIndex.findByIssuerAndSignature(toVerify);
            if (trustedCert != null) {
                // A trusted certificate equal to a lone leaf is not appended a second time.
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }

                if (this.isSignedBy(trustedCert, trustedCert)) {
                    return result;
                }

                // A trusted but not self-signed certificate keeps the walk going. From here on,
                // running out of signers returns the path instead of failing.
                foundTrustedCertificate = true;
            } else {
                Iterator<Certificate> q = queue.iterator();

                while (q.hasNext()) {
                    X509Certificate signingCert = (X509Certificate) q.next();
                    if (this.isSignedBy(toVerify, signingCert)) {
                        // Removing the used signer keeps it from being matched again in a later
                        // pass.
                        q.remove();
                        result.add(signingCert);
                        continue followUpChain;
                    }
                }

                if (!foundTrustedCertificate) {
                    throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                }

                return result;
            }
        }

        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    public final boolean isSignedBy(X509Certificate toVerify, X509Certificate signingCert) {
        // The names must match before the more costly signature check runs.
        if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
            return false;
        } else {
            try {
                toVerify.verify(signingCert.getPublicKey());
                return true;
            } catch (GeneralSecurityException e) {
                return false;
            }
        }
    }

    public boolean equals(Object other) {
        return other == this || other instanceof CertificateChainCleaner && ((CertificateChainCleaner) other).rootIndex.equals(this.rootIndex);
    }

    public int hashCode() {
        return this.rootIndex.hashCode();
    }
}
