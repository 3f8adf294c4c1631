/*
 * Builds a payload string from two string lists, okList and errList.
 */
package paysdk;

import java.util.List;

public interface PayloadBuilder {
    String buildPayload(List<String> okList, List<String> errList);
}
