/*
 * Reply to the top-up history query: data holds a list of order rows with the order number,
 * creation time in milliseconds, amount, invoice state and invoice flow number.
 */
package com.zallevan.vcall.modules.setting.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;

import java.util.List;

/**
 * 充值记录查询结果
 */
public class GetOrderListResult extends BaseResultWithAuth {

	private GetOrderListData data;

	public GetOrderListData getData() {
		return data;
	}

	public void setData(GetOrderListData data) {
		this.data = data;
	}

	public static class GetOrderListData {
		/**
		 * There is no setter, so the list stays null until it is filled from the reply.
		 */
		private List<GetOrderListRow> rows;

		public List<GetOrderListRow> getRows() {
			return rows;
		}

		public static class GetOrderListRow {
			//订单号
			private String orderNumber;
			//创建时间（毫秒）
			private long createTime;
			//订单金额
			private double orderAmount;
			//发票状态，"3"为已开票
			private String invoiceState;
			//发票流水号
			private String invoiceFlowNumber;

			public String getOrderNumber() {
				return orderNumber;
			}

			public long getCreateTime() {
				return createTime;
			}

			public double getOrderAmount() {
				return orderAmount;
			}

			/**
			 * The state is text, so compare it as a string, as in "3".equals(getInvoiceState()).
			 */
			public String getInvoiceState() {
				return invoiceState;
			}

			public String getInvoiceFlowNumber() {
				return invoiceFlowNumber;
			}
		}
	}
}
