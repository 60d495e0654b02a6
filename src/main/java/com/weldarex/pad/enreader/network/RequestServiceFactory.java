/*
 * Maps an integer request type to a newly built processor for the request service's lookup
 * interface. Every non-null result is a fresh object, so no processor instance is cached or reused
 * here. The type numbers are fixed codes shared with whoever creates the requests, and several
 * codes map to one processor class.
 */
package com.weldarex.pad.enreader.network;

import com.weldarex.pad.enreader.h.request.BookQueryHandler;
import com.weldarex.pad.enreader.h.request.ShareConfigHandler;
import com.weldarex.pad.enreader.h.request.ApkVersionHandler;
import com.weldarex.pad.enreader.h.request.GoldRewardHandler;
import com.weldarex.pad.enreader.h.request.PayOrderQueryHandler;
import com.weldarex.pad.enreader.h.request.CityBranchHandler;
import com.weldarex.pad.enreader.h.request.ChargeHandler;
import com.weldarex.pad.enreader.h.request.AccountInfoHandler;
import com.weldarex.pad.enreader.h.request.LoginHandler;
import com.weldarex.pad.enreader.h.request.MessageHandler;
import com.weldarex.pad.enreader.h.request.PurchaseLogHandler;
import com.weldarex.pad.enreader.h.request.RechargePackagesHandler;
import com.weldarex.pad.enreader.h.request.RegisterHandler;
import com.weldarex.pad.enreader.h.request.ScheduleListHandler;
import com.weldarex.pad.enreader.h.request.ValidateRegisterHandler;
import com.weldarex.pad.enreader.h.request.UpdatePasswordHandler;
import com.weldarex.pad.enreader.h.request.ValidateCodeHandler;
import com.weldarex.pad.enreader.h.request.UpdateInfoRequest;
import com.weldarex.pad.enreader.h.request.UploadAvatarRequest;
import com.weldarex.pad.enreader.h.request.ModifyPhoneRequest;
import com.weldarex.pad.enreader.h.request.ValidateCodeRequest;
import com.weldarex.pad.enreader.h.request.ValidateTokenRequest;
import com.weldarex.pad.enreader.h.request.BuyBookHandler;
import com.weldarex.pad.enreader.h.request.FeedbackHandler;
import com.weldarex.pad.enreader.h.request.DiffSubjectHandler;
import com.weldarex.pad.enreader.h.request.ShakeCommandCodeHandler;

import zhl.common.datadroid.service.AbstractRequestService;
import zhl.common.datadroid.service.RequestServiceImpl;

public final class RequestServiceFactory implements
		RequestServiceImpl.ProcessorLookup {

	/**
	 * The codes must match the numbers that requests are created with, because renumbering only
	 * one side sends requests to the wrong processor.
	 */
	@Override
	public AbstractRequestService.RequestProcessor getProcessor(int type) {
		// Several types share one processor: 12 and 29 share one, 30 to 32 share one, and 42 to 44
		// share one. The book query processor serves 15, 16, 19 to 23 and 35 to 41.
		switch (type) {
		case 1:
			return new RegisterHandler();
		case 2:
			return new ModifyPhoneRequest();
		case 3:
			return new DiffSubjectHandler();
		case 4:
			return new ScheduleListHandler();
		case 5:
			return new LoginHandler();
		case 6:
			return new AccountInfoHandler();
		case 7:
			return new ValidateRegisterHandler();
		case 8:
			return new ValidateTokenRequest();
		case 9:
			return new UploadAvatarRequest();
		case 10:
			return new CityBranchHandler();
		case 11:
			return new UpdateInfoRequest();
		// Each of these codes gets its own new instance of the same class, so requests of the two
		// types never share a processor object.
		case 12:
		case 29:
			return new UpdatePasswordHandler();
		case 13:
			return new ValidateCodeRequest();
		case 14:
			return new ValidateCodeHandler();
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
			return new BookQueryHandler();
		case 17:
			return new PurchaseLogHandler();
		case 18:
			return new RechargePackagesHandler();
		case 25:
			return new ChargeHandler();
		case 26:
			return new ApkVersionHandler();
		case 28:
			return new BuyBookHandler();
		case 30:
		case 31:
		case 32:
			return new GoldRewardHandler();
		case 33:
			return new FeedbackHandler();
		case 34:
			return new PayOrderQueryHandler();
		case 42:
		case 43:
		case 44:
			return new MessageHandler();
		case 45:
			return new ShakeCommandCodeHandler();
		case 46:
			return new ShareConfigHandler();
		// Codes 24 and 27, and any value below 1 or above 46, reach this branch, so a null result
		// means no processor exists for that type.
		default:
			return null;
		}
	}

}
