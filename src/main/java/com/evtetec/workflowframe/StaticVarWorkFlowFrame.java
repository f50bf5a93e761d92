/*
 * Workflow frame constants: LockLimit of 30 and ReChgMsgFlag set to true.
 */
package com.evtetec.workflowframe;

public interface StaticVarWorkFlowFrame {

	public final static int LockLimit = 30;

	public final static boolean ReChgMsgFlag = true;

}
