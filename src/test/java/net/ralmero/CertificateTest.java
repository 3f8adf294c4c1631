/*
 * Builds a three-level certificate chain in memory and exercises CertificateChainCleaner and
 * HostnameMatcher against it. The chain is a root, an intermediate and a leaf, plus a self-signed
 * stranger that has the intermediate's common name. Chain tests check that the chain is rebuilt by
 * signature up to a trusted root and rejected otherwise. Hostname tests check matching against
 * subject alternative names, wildcards and IP addresses.
 */
package net.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.tls.HeldCertificate;

/** Certificate chain cleaning and hostname matching. */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {
    /**
     * certificateAuthority(1) lets the root sign one further CA level below it.
     */
    private final HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(1).commonName("root").build();
    /**
     * certificateAuthority(0) lets this intermediate sign only end certificates.
     */
    private final HeldCertificate intermediate = new HeldCertificate.Builder().certificateAuthority(0)
            .commonName("intermediate").signedBy(root).build();
    /**
     * The leaf carries a wildcard DNS name and an IP address but no name equal to its common name.
     */
    private final HeldCertificate leaf = new HeldCertificate.Builder().commonName("leaf").signedBy(intermediate)
            .addSubjectAlternativeName("*.example.com").addSubjectAlternativeName("127.0.0.1").build();
    /**
     * The stranger shares the intermediate's subject name yet is self-signed, so only a signature
     * check can tell them apart.
     */
    private final HeldCertificate stranger = new HeldCertificate.Builder().commonName("intermediate").build();

    @Test
    public void chainIsRebuiltFromTheLeafToTheTrustedRoot() throws Exception {
        // Only the root is trusted; the intermediate must come from the sent list.
        CertificateChainCleaner cleaner = new CertificateChainCleaner(new BasicTrustRootIndex(root.certificate()));
        // Unrelated certificates are dropped, the order is mended and the root is added.
        List<Certificate> sent = Arrays.asList(leaf.certificate(), stranger.certificate(), intermediate.certificate());
        // The stranger is dropped and the root is appended, giving leaf, intermediate, root.
        assertEquals(Arrays.asList(leaf.certificate(), intermediate.certificate(), root.certificate()),
                cleaner.cleanCertificateChain(sent, "a.example.com"));

        // Without the intermediate nothing leads to a trusted root.
        try {
            // The stranger's name matches the leaf's issuer, but its key did not sign the leaf, so
            // no trusted chain exists.
            cleaner.cleanCertificateChain(Arrays.asList(leaf.certificate(), stranger.certificate()), "a.example.com");
            fail();
        } catch (SSLPeerUnverifiedException expected) {
        }
        // A root that isn't trusted doesn't count either.
        CertificateChainCleaner other = new CertificateChainCleaner(new BasicTrustRootIndex(stranger.certificate()));
        try {
            // A complete chain still fails when its top is not among the trusted roots.
            other.cleanCertificateChain(Arrays.asList(leaf.certificate(), intermediate.certificate()), "a.example.com");
            fail();
        } catch (SSLPeerUnverifiedException expected) {
        }
    }

    @Test
    public void hostnamesMatchTheAlternativeNamesOnly() {
        HostnameMatcher matcher = HostnameMatcher.INSTANCE;
        assertTrue(matcher.verify("a.example.com", leaf.certificate()));
        // Case and a trailing dot are ignored.
        assertTrue(matcher.verify("A.Example.COM.", leaf.certificate()));
        // The wildcard stands for one label, never for none or for two.
        assertFalse(matcher.verify("example.com", leaf.certificate()));
        assertFalse(matcher.verify("a.b.example.com", leaf.certificate()));
        // The common name is not consulted.
        assertFalse(matcher.verify("leaf", leaf.certificate()));
        // Addresses match address entries only.
        assertTrue(matcher.verify("127.0.0.1", leaf.certificate()));
        // An IP address is compared whole, so one differing octet fails.
        assertFalse(matcher.verify("127.0.0.2", leaf.certificate()));
    }
}
