/*
 * Handles a Seek request on the AV transport: canHandle checks that the unit and target arguments
 * are present, accepts only the REL_COUNT, REL_TIME and TRACK_NR units, then passes both to the
 * player controller's seek. Each rejection goes through a TransportResponse fail method, and the
 * seek mode and target are recorded on the response only after a successful seek.
 */
package com.dortenia.mediacenter.core.dlna.service.avtransport.action;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.CommonControlPlayRequest;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.TransportResponse;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.dlna.service.avtransport.AVTransport;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * Seek的Action
 */
public class SeekAction extends CommonControlPlayRequest {

	// ///////////////////////////////////////////
	// variables
	// //////////////////////////////////////////
	private LoggingFacade logger = LoggerFactory.getLogger(SeekAction.class);

	// //////////////////////////////////////////
	// constructor
	// //////////////////////////////////////////
	public SeekAction(ActionMessage actionMessage) {
		super(actionMessage);

	}

	@Override
	public boolean canHandle(ControlSession session, DlnaService service) {
		TransportResponse response = new TransportResponse(this);
		// The cast comes before any argument check, so a service that is not an AVTransport throws
		// even when the arguments are bad.
		AVTransport avTransport = (AVTransport) service;

		String unit = getUnit();
		String target = getTarget();

		// Both arguments must pass StringUtils.isNotEmpty; otherwise the reply reports invalid
		// arguments.
		if (!StringUtils.isNotEmpty(unit) || !StringUtils.isNotEmpty(target)) {
			return response.failInvalidArgs();
		}

		try {
			// Only support count, time or track mode.
			boolean isSeekModeValid = false;

			if (("REL_COUNT".equals(unit)) || ("REL_TIME".equals(unit))
					|| ("TRACK_NR".equals(unit)))
				isSeekModeValid = true;

			if (!isSeekModeValid) {
				logger.debug("Seek Mode is not supported. Seek mode: " + unit);
				return response.failSeekModeNotSupported();
			}

			boolean result = avTransport.getRenderingControlHandler().seek(unit,
					target);
			// When seek returns false, the method returns false with no fail reply and leaves the
			// seek mode and target unset.
			if (result) {
				response.setSeekMode(unit);
				response.setSeekTarget(target);
			}

			return result;

		} catch (Exception exception) {
			exception.printStackTrace();
			logger.debug("actionSeek failed. target is " + target);
		}
		// Reached only after an exception in the try block, since every path inside the try
		// returns.
		return response.failIllegalSeekTarget();
	}

}
