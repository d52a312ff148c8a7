/*
 * Stand-in for the EBG host's PaymentState: the states of a payment and their ids.
 */
package kd.ebg.aqap.common.entity.biz.status;

public enum PaymentState {
    SUBMITTING(1), SUBMITED(2), SUCCESS(3), FAIL(4), UNKNOWN(5);

    private final int id;

    PaymentState(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
