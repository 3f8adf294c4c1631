/*
 * Records one paid-ad event: the paid value, currency, precision, network, sequence, source type
 * and source, all set by the constructor. It also keeps a sent flag and a status, both of which
 * can change later. getPaidValueDecimal turns the raw value into a BigDecimal divided by 1000, and
 * toString shows only the value, currency and precision.
 */
package ad.params;

import java.math.BigDecimal;

public class AdPaid {
    private int status;
    /**
     * Starts as false, and only setSent changes it.
     */
    private boolean sent = false;
    private double paidValue;
    private String currency;
    private int precision;
    private String adNetwork;

    private int sourceType;
    private int sequence;
    private String adSource;

    public AdPaid(double paidValue,
                  String currency,
                  int precision,
                  String adNetwork,
                  int sequence,
                  int sourceType,
                  String adSource) {
        this.paidValue = paidValue;
        this.currency = currency;
        this.precision = precision;
        this.adNetwork = adNetwork;
        this.sequence = sequence;
        this.sourceType = sourceType;
        this.adSource = adSource;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public BigDecimal getPaidValueDecimal() {
        // new BigDecimal(double) keeps the double's exact binary value, so the 9-place rounding
        // below decides the result. Example: 1500.0 gives 1.500000000, and 0.0004 gives
        // 0.000000400.
        BigDecimal usdValue = new BigDecimal(getPaidValue());
        usdValue = usdValue.divide(new BigDecimal(1000), 9, BigDecimal.ROUND_HALF_UP);
        return usdValue;
    }

    public double getPaidValue() {
        return paidValue;
    }

    public String getCurrencyCode() {
        return currency;
    }

    public int getSourceType() {
        return sourceType;
    }

    public boolean isSent() {
        return sent;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    /**
     * The long is widened to double when stored, so the stored value never has a fractional part.
     */
    public void setPaidValue(long paidValue) {
        this.paidValue = paidValue;
    }

    @Override
    public String toString() {
        return "AdPaid{" +
                "paid_value=" + paidValue +
                ", currency='" + currency + '\'' +
                ", precision=" + precision +
                '}';
    }
}
