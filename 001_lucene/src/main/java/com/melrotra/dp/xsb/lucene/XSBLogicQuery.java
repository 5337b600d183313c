/*
 * Composite query node that joins child XSBQuery terms with AND, OR or NOT, so queries nest as a
 * tree; both fields start null.
 */
package com.melrotra.dp.xsb.lucene;

import java.util.List;

public class XSBLogicQuery implements XSBQuery {

	public enum LogicOperator {
		AND, OR, NOT
	}

	private List<XSBQuery> terms;
	private LogicOperator op;

	public XSBLogicQuery() {
	}

	public LogicOperator getOp() {
		return op;
	}

	public List<XSBQuery> getTerms() {
		return terms;
	}

	public void setTerms(List<XSBQuery> terms) {
		this.terms = terms;
	}

	public void setOp(LogicOperator op) {
		this.op = op;
	}

}
