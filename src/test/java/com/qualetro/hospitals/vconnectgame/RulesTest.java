/*
 * Plain JUnit checks of two AppUtils helpers, with no Android runtime.
 */
package com.qualetro.hospitals.vconnectgame;

import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The level answers' letter shift and the clamped score, plain JUnit. */
public class RulesTest {

	@Test
	public void rotateLettersShiftsEachLetterBackByItsPositionPlusOneWrappingBelowA() {
		// B-1=A, R-2=P, S-3=P, P-4=L, J-5=E; A-1 and B-2 both wrap to Z.
		assertEquals("APPLE", AppUtils.rotateLetters("BRSPJ"));
		assertEquals("ZZ", AppUtils.rotateLetters("AB"));
	}

	@Test
	public void subtractClampedStopsAtTheFloor() {
		// 50 less 10 per count stops at 10: two counts give 30, four give 10, five stay at 10.
		assertEquals(30, AppUtils.subtractClamped(50, 10, 10, 2));
		assertEquals(10, AppUtils.subtractClamped(50, 10, 10, 4));
		assertEquals(10, AppUtils.subtractClamped(50, 10, 10, 5));
	}
}
