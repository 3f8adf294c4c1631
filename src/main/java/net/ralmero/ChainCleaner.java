package net.ralmero;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Turns the chain a server sent into the chain from its certificate to a trusted root.
 */
public abstract class ChainCleaner {
    public abstract List<Certificate> cleanCertificateChain(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException;
}
