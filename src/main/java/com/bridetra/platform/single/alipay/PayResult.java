package com.bridetra.platform.single.alipay;

/** The Alipay app's answer: resultStatus={code};memo={text};result={the order and its outcome}. */
public class PayResult {
	final String answer;

	public PayResult(String answer) {
		this.answer = answer;
	}

	/** 0 not an answer; 1 a 9000 (paid) answer whose result does not say success; 2 an answer */
	public int checkResult() {
		if (answer == null || !answer.contains("resultStatus={") || !answer.contains("};memo=")) {
			return 0;
		}
		if (answer.contains("resultStatus={9000}") && !answer.contains("success=\"true\"")) {
			return 1;
		}
		return 2;
	}
}
