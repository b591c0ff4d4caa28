/*
 * Reply to the balance query: the base auth result fields plus a data object. Its balance and
 * remaining minutes have getters only, so they are filled by parsing or stay zero.
 */
package com.zallevan.vcall.modules.setting.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;

/**
 * 账户余额查询结果
 */
public class GetBalanceResult extends BaseResultWithAuth {

	private GetBalanceData data;

	public GetBalanceData getData() {
		return data;
	}

	public void setData(GetBalanceData data) {
		this.data = data;
	}

	public static class GetBalanceData {
		//账户余额（元）
		private double accountBalance;
		//剩余通话分钟数
		private long remainTime;

		public double getAccountBalance() {
			return accountBalance;
		}

		public long getRemainTime() {
			return remainTime;
		}
	}
}
