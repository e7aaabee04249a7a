/*
 * Callback pair: one method receives an item position on confirm, the other signals a cancel with
 * no data.
 */
package com.study.listenreading.inter;

public interface ResultEditListener {
	void SureListener(int position);
	
	void CancleListener();
}
