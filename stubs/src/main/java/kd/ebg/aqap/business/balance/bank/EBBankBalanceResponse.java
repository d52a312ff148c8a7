package kd.ebg.aqap.business.balance.bank;

import java.util.List;

/**
 * Stand-in for the EBG host's EBBankBalanceResponse: the balances a balance service answers.
 */
public class EBBankBalanceResponse {
    private final List<BalanceInfo> balances;

    public EBBankBalanceResponse(List<BalanceInfo> balances) {
        this.balances = balances;
    }

    public List<BalanceInfo> getBalances() {
        return balances;
    }
}
