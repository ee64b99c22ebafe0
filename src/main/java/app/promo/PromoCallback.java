/*
 * Outcomes of a promo code redemption; the presenter reports one of them per attempt.
 */
package app.promo;

public interface PromoCallback {
    void showInvalidCode();
    void showShare();
    void showExpiredCode();
    void showAlreadyRedeemed();
    void onError();
}
