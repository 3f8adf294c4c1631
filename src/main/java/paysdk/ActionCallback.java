/*
 * Two-way completion callback; onFailure receives an integer code.
 */
package paysdk;

public interface ActionCallback {

    void onSuccess();

    void onFailure(int what);

}
