/*
 * Finds the trusted certificate that issued and signed a given certificate, or returns null.
 */
package net.ralmero;

import java.security.cert.X509Certificate;

public interface TrustRootIndex {
    X509Certificate findByIssuerAndSignature(X509Certificate cert);
}
