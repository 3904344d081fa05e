/*
 * Carries file-transfer progress in two separate families of keys. TransferStatus, TransferLength
 * and TransferTotal go through the typed argument helpers. The A_ARG_TYPE_ names go through
 * putStringValue, putLongValue and getStateValue instead, so the two families use different keys
 * and different helpers. The STATUS_ constants are the status strings this class offers for
 * TransferStatus.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

public class TransferProgress extends ActionResponse {
    public static final String STATUS_IN_PROGRESS = "IN_PROGRESS";
    public static final String STATUS_STOPPED = "STOPPED";
    public static final String STATUS_ERROR = "ERROR";
    public static final String STATUS_COMPLETED = "COMPLETED";

    public TransferProgress() {
    }

    public TransferProgress(ActionRequest actionRequest) {
        super(actionRequest);
    }

    public String getTransferStatus() {
        return getStringArgument("TransferStatus");
    }

    public void setTransferLength(long transferLength) {
        setLongArgument("TransferLength", transferLength);
    }

    public void setTransferStatus(String status) {
        setStringArgument("TransferStatus", status);
    }

    public long getTransferLength() {
        return getLongArgument("TransferLength");
    }

    public void setTransferTotal(long transferTotal) {
        setLongArgument("TransferTotal", transferTotal);
    }

    public void setArgTransferStatus(String changeStatus) {
        putStringValue("A_ARG_TYPE_TransferStatus", changeStatus);
    }

    public long getTransferTotal() {
        return getLongArgument("TransferTotal");
    }

    /**
     * Stored through the state-value helper; getArgTransferLength reads it back as text and
     * converts it to a long.
     */
    public void setArgTransferLength(long length) {
        putLongValue("A_ARG_TYPE_TransferLength", length);
    }

    public String getArgTransferStatus() {
        return getStateValue("A_ARG_TYPE_TransferStatus");
    }

    public void setArgTransferTotal(long length) {
        putLongValue("A_ARG_TYPE_TransferTotal", length);
    }

    public long getArgTransferLength() {
        // Converts the stored text back to a long. Long.parseLong throws NumberFormatException
        // when that text is null or is not a decimal number such as 1024.
        return Long.parseLong(getStateValue("A_ARG_TYPE_TransferLength"));
    }

    public long getArgTransferTotal() {
        // Uses the same conversion as getArgTransferLength, with the same NumberFormatException on
        // null or non-numeric text.
        return Long.parseLong(getStateValue("A_ARG_TYPE_TransferTotal"));
    }

    public void resetTransferStatus() {
        hasStateVariable("TransferStatus");
    }

    public void resetTransferLength() {
        hasStateVariable("TransferLength");
    }

    public void resetTransferTotal() {
        hasStateVariable("TransferTotal");
    }
}
