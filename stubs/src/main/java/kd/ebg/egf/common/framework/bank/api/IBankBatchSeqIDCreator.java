/*
 * Stand-in for the EBG host's IBankBatchSeqIDCreator: a plug-in's own maker of batch sequence ids (HSBC_DC has none).
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankBatchSeqIDCreator extends IBankService {
}
