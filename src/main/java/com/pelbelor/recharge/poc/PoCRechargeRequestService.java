/*
 * Maps negative recharge opcodes to operation objects for a request-service base class from the
 * zhl datadroid library. Each matching opcode gets a newly built operation object, and any other
 * opcode yields null. The numbered service in the enreader package extends this class and falls
 * back to this lookup for opcodes it does not handle itself, so its own opcodes must stay apart
 * from these.
 */
package com.pelbelor.recharge.poc;

import com.pelbelor.recharge.operation.GetWechatParamsOperation;
import com.pelbelor.recharge.operation.RechargeTypeOperation;
import com.pelbelor.recharge.operation.RequestTypeMinus19999999Operation;
import com.pelbelor.recharge.operation.RequestTypeMinus29999999Operation;
import com.pelbelor.recharge.operation.RequestTypeMinus39999999Operation;
import com.pelbelor.recharge.operation.RequestTypeMinus49999999Operation;
import com.pelbelor.recharge.operation.RequestTypeMinus59999999Operation;
import com.pelbelor.recharge.operation.WechatOrderStatusOperation;
import com.pelbelor.recharge.operation.WechatPayOperation;
import com.pelbelor.recharge.operation.WechatPayResultOperation;

import zhl.common.datadroid.b.g;

public class PoCRechargeRequestService extends zhl.common.datadroid.b.a_2
{
	@Override
	protected int a()
	{
		// Returns the constant 3, the same value the subclass returns.
		return 3;
	}

	@Override
	public g a( final int opcode )
	{
		// Stays null unless a case matches, so a caller passing an unlisted opcode, such as 0,
		// receives null.
		g response = null;
		switch ( opcode )
		{
			// A new operation instance is created on every call, and nothing is cached between
			// requests.
			case -9999999:
				response = new RechargeTypeOperation();
				break;
			case -89999999:
				response = new GetWechatParamsOperation();
				break;
				
			case -69999999:
				response = new WechatPayResultOperation();
				break;
			case -79999999:
				response = new WechatPayOperation();
				break;
			case -99999999:
				response = new WechatOrderStatusOperation();
				break;
			case -59999999:
				response = new RequestTypeMinus59999999Operation();
				break;
			case -49999999:
				response = new RequestTypeMinus49999999Operation();
				break;
			case -39999999:
				response = new RequestTypeMinus39999999Operation();
				break;
			case -29999999:
				response = new RequestTypeMinus29999999Operation();
				break;
			case -19999999:
				response = new RequestTypeMinus19999999Operation();
				break;
			default:
				break;
		}
		return response;
	}
}
