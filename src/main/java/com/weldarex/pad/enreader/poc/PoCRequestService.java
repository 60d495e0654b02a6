/*
 * Extends the recharge service with positive opcodes and falls back to the parent for the rest,
 * including the negative recharge opcodes. Before passing a response to the parent, it posts login
 * events on the default EventBus for two response types. Exceptions delivered to its handler are
 * ignored.
 */
package com.weldarex.pad.enreader.poc;

import de.greenrobot.event.EventBus;
import android.os.Bundle;

import com.weldarex.pad.enreader.event.LoginEvent;
import com.weldarex.pad.enreader.event.LoginEventType;
import com.weldarex.pad.enreader.poc.operation.CommonOperation;
import com.weldarex.pad.enreader.poc.operation.RequestType10Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType11Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType12And29Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType13Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType14Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType17Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType18Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType1Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType25Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType26Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType28Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType2Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType30To32Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType34Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType3Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType42To44Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType4Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType5Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType6Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType7Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType8Operation;
import com.weldarex.pad.enreader.poc.operation.RequestType9Operation;
import com.weldarex.pad.enreader.poc.UnloginResponse;
import com.pelbelor.recharge.poc.PoCRechargeRequestService;

import zhl.common.datadroid.b.g;
import zhl.common.datadroid.requestmanager.Request;

public final class PoCRequestService extends PoCRechargeRequestService
{

	@Override
	protected int a()
	{
		return 3;
	}

	
	/**
	 * Both instanceof checks run independently, and the parent's result is always returned
	 * unchanged.
	 */
	@Override
    protected Bundle a( final Request request, final zhl.common.datadroid.a.a_2 resp )
    {
		if ( resp != null && resp instanceof zhl.common.datadroid.a.b_2 )
		{
			// Appending "" turns whatever resp.a() returns into text, so a numeric 100002 matches
			// "100002". Any unmatched code keeps the network-error message.
			final String code = resp.a() + "";
			String desc = "网络异常！";
			if ( "100000".equals( code ) )
			{
				desc = "客户端未授权";
			}
			else if ( "100001".equals( code ) )
			{
				desc = "客户端权限范围不合法";
			}
			else if ( "100002".equals( code ) )
			{
				desc = "用户未登录";
			}
			else if ( "100003".equals( code ) )
			{
				desc = "token不合法";
			}
			else if ( "100004".equals( code ) )
			{
				desc = "validate不合法";
			}
			// Posted for every response of this type, including ones with unmatched codes. For
			// example, code 100003 produces LOGIN_INVALID with the token message.
			EventBus.getDefault().post( new LoginEvent( LoginEventType.LOGIN_INVALID, desc ) );
		}
		if ( resp != null && resp instanceof UnloginException )
		{
			EventBus.getDefault().post( new LoginEvent( LoginEventType.UNLOGIN ) );
		}
		return super.a( request, resp );
    }


	/**
	 * Overrides the parent handler with an empty body, so this service does nothing with
	 * exceptions passed here.
	 */
	@Override
	protected void a( final Exception e )
	{

	}
	
	@Override
	public g a( final int opcode )
	{
		// Several opcodes share one operation class. Opcode 33 yields UnloginResponse, and
		// unlisted values such as 0, 24 and 27 reach the parent lookup.
		g response = null;
		switch ( opcode )
		{
			case 33:
				response = new UnloginResponse();
				break;
			case 1:
				response = new RequestType1Operation();
				break;
			case 3:
				response = new RequestType3Operation();
				break;
			case 2:
				response = new RequestType2Operation();
				break;
			case 4:
				response = new RequestType4Operation();
				break;
			case 5:
				response = new RequestType5Operation();
				break;
			case 6:
				response = new RequestType6Operation();
				break;
			case 7:
				response = new RequestType7Operation();
				break;
			case 8:
				response = new RequestType8Operation();
				break;
			case 9:
				response = new RequestType9Operation();
				break;
			case 11:
				response = new RequestType11Operation();
				break;
			case 10:
				response = new RequestType10Operation();
				break;
			case 12:
			case 29:
				response = new RequestType12And29Operation();
				break;
			case 13:
				response = new RequestType13Operation();
				break;
			case 14:
				response = new RequestType14Operation();
				break;
			case 15:
			case 16:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
				// These fourteen opcodes all share CommonOperation.
				response = new CommonOperation();
				break;
			case 17:
				response = new RequestType17Operation();
				break;
			case 18:
				response = new RequestType18Operation();
				break;
			case 25:
				response = new RequestType25Operation();
				break;
			case 26:
				response = new RequestType26Operation();
				break;
			case 28:
				response = new RequestType28Operation();
				break;
			case 30:
			case 31:
			case 32:
				response = new RequestType30To32Operation();
				break;
			case 34:
				response = new RequestType34Operation();
				break;
			case 42:
			case 43:
			case 44:
				response = new RequestType42To44Operation();
				break;
			default:
				// Delegates to the recharge lookup, which returns null for opcodes it also lacks.
				response = super.a( opcode );
				break;
		}
		return response;
	}
}
