/*
 * Indexes trusted CA certificates by subject name. findByIssuerAndSignature can then take a
 * certificate's issuer, fetch the candidates with that subject, and return the first one whose
 * public key verifies the certificate's signature. Certificates sharing a subject are kept
 * together in insertion order. Equality and the hash code depend only on this map.
 */
package net.ralmero;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class BasicTrustRootIndex implements TrustRootIndex {
    public final Map<X500Principal, Set<X509Certificate>> subjectToCertificates = new LinkedHashMap<>();

    public BasicTrustRootIndex(X509Certificate... caCerts) {
        for (X509Certificate caCert : caCerts) {
            X500Principal subject = caCert.getSubjectX500Principal();
            // Certificates with the same subject share one set, and a certificate equal to one
            // already present is stored only once.
            Set<X509Certificate> subjectCerts = this.subjectToCertificates.get(subject);
            if (subjectCerts == null) {
                subjectCerts = new LinkedHashSet<>(1);
                this.subjectToCertificates.put(subject, subjectCerts);
            }

            subjectCerts.add(caCert);
        }

    }

    public boolean equals(Object obj) {
        return obj == this || obj instanceof BasicTrustRootIndex && ((BasicTrustRootIndex) obj).subjectToCertificates.equals(this.subjectToCertificates);
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        X500Principal issuer = cert.getIssuerX500Principal();
        Set<X509Certificate> subjectCerts = this.subjectToCertificates.get(issuer);
        // No trusted certificate has this issuer as its subject, so there is nothing to verify
        // against.
        if (subjectCerts == null) {
            return null;
        } else {
            Iterator<X509Certificate> iterator = subjectCerts.iterator();

            while (iterator.hasNext()) {
                X509Certificate rootCert = iterator.next();
                PublicKey publicKey = rootCert.getPublicKey();

                try {
                    cert.verify(publicKey);
                    return rootCert;
                } catch (Exception e) {
                }
            }

            return null;
        }
    }

    public int hashCode() {
        return this.subjectToCertificates.hashCode();
    }
}
