/*
 * Serializable value object with one public int field and no behaviour.
 */
package com.brasalia.andr.model;

import java.io.Serializable;

/** 继续闯关的提示值 */
public class ChallengeItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/** 继续闯关需要的豆豆数量 */
	public int beanNum;
	
}
