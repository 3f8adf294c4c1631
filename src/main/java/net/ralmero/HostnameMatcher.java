/*
 * Checks whether a TLS peer's certificate covers a hostname. verify(hostname, session) takes the
 * first peer certificate and passes it to verify(hostname, certificate). IP-literal hosts are then
 * compared against IP-address subject alternative names, and all other hosts against DNS-name
 * entries, where matchesHostname allows one leading wildcard label. Only subject alternative names
 * are read; the subject common name is never consulted.
 */
package net.ralmero;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;

public final class HostnameMatcher implements HostnameVerifier {
    public static final HostnameMatcher INSTANCE = new HostnameMatcher();

    // Subject alternative name types: 7 = IP address, 2 = DNS name
    public static List<String> getSubjectAltNames(X509Certificate certificate) {
        List<String> ipAddresses = getSubjectAltNamesOfType(certificate, 7);
        List<String> dnsNames = getSubjectAltNamesOfType(certificate, 2);
        List<String> result = new ArrayList<>(ipAddresses.size() + dnsNames.size());
        result.addAll(ipAddresses);
        result.addAll(dnsNames);
        return result;
    }

    /**
     * Each entry is a [type, value] list. Entries that are too short, of another type or with a
     * null value are skipped. A missing extension or a parse failure gives an empty list.
     */
    public static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();

        try {
            Collection subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            } else {
                Iterator iterator = subjectAltNames.iterator();

                while (iterator.hasNext()) {
                    List<?> entry = (List) iterator.next();
                    if (entry != null && entry.size() >= 2) {
                        Integer altNameType = (Integer) entry.get(0);
                        if (altNameType != null && altNameType == type) {
                            String altName = (String) entry.get(1);
                            if (altName != null) {
                                result.add(altName);
                            }
                        }
                    }
                }

                return result;
            }
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    public boolean verify(String hostname, X509Certificate certificate) {
        return Util.canParseAsIpAddress(hostname) ? this.verifyIpAddress(hostname, certificate) : this.verifyDnsName(hostname, certificate);
    }

    public boolean matchesHostname(String hostname, String hostnameBeingTested) {
        // A null or empty name on either side never matches, nor does one that starts with a dot
        // or ends with "..".
        if (hostname != null && hostname.length() != 0 && !hostname.startsWith(".") && !hostname.endsWith("..") && hostnameBeingTested != null && hostnameBeingTested.length() != 0 && !hostnameBeingTested.startsWith(".") && !hostnameBeingTested.endsWith("..")) {
            if (!hostname.endsWith(".")) {
                // A trailing dot makes both names absolute, so "a.com" and "a.com." compare equal.
                hostname = hostname + ".";
            }

            if (!hostnameBeingTested.endsWith(".")) {
                hostnameBeingTested = hostnameBeingTested + ".";
            }

            // Only the pattern is lowercased here, because verifyDnsName lowercases the hostname
            // before calling.
            hostnameBeingTested = hostnameBeingTested.toLowerCase(Locale.US);
            if (!hostnameBeingTested.contains("*")) {
                return hostname.equals(hostnameBeingTested);
            } else if (hostnameBeingTested.startsWith("*.") && hostnameBeingTested.indexOf(42, 1) == -1) {
                if (hostname.length() < hostnameBeingTested.length()) {
                    return false;
                } else if ("*.".equals(hostnameBeingTested)) {
                    return false;
                } else {
                    String suffix = hostnameBeingTested.substring(1);
                    if (!hostname.endsWith(suffix)) {
                        return false;
                    } else {
                        int suffixStartIndexInHostname = hostname.length() - suffix.length();
                        return suffixStartIndexInHostname <= 0 || hostname.lastIndexOf(46, suffixStartIndexInHostname - 1) == -1;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final boolean verifyDnsName(String hostname, X509Certificate certificate) {
        hostname = hostname.toLowerCase(Locale.US);
        for (String altName : getSubjectAltNamesOfType(certificate, 2)) {
            if (this.matchesHostname(hostname, altName)) {
                return true;
            }
        }

        return false;
    }

    public final boolean verifyIpAddress(String ipAddress, X509Certificate certificate) {
        List<String> altNames = getSubjectAltNamesOfType(certificate, 7);

        for (int i = 0; i < altNames.size(); ++ i) {
            // The comparison is string equality ignoring case, with no address normalization.
            if (ipAddress.equalsIgnoreCase(altNames.get(i))) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            Certificate[] certificates = session.getPeerCertificates();
            // Only the leaf certificate is checked. An SSLException from getPeerCertificates, such
            // as an unverified peer, yields false.
            return this.verify(hostname, (X509Certificate) certificates[0]);
        } catch (SSLException e) {
            return false;
        }
    }
}
