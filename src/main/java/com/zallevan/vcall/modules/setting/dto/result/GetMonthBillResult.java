/*
 * Reply to the monthly bill query: data holds a list of rows, one per month, each with the month
 * string, the number of top-ups and the amount.
 */
package com.zallevan.vcall.modules.setting.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;

import java.util.List;

/**
 * 月结账单查询结果
 */
public class GetMonthBillResult extends BaseResultWithAuth {

	private GetMonthBillData data;

	public GetMonthBillData getData() {
		return data;
	}

	public void setData(GetMonthBillData data) {
		this.data = data;
	}

	public static class GetMonthBillData {
		/**
		 * There is no setter, so the list stays null until it is filled from the reply.
		 */
		private List<GetMonthBillRow> rows;

		public List<GetMonthBillRow> getRows() {
			return rows;
		}

		public static class GetMonthBillRow {
			//账单月份（yyyy-MM）
			private String billMonth;
			//当月充值笔数
			private int orderCount;
			//当月金额
			private double billAmount;

			public String getBillMonth() {
				return billMonth;
			}

			public int getOrderCount() {
				return orderCount;
			}

			public double getBillAmount() {
				return billAmount;
			}
		}
	}
}
