/*
 * Turns a raw ZXing scan Result into the ResultHandler that suits its content type.
 * makeResultHandler first parses the result with ZXing's ResultParser, then switches on the parsed
 * type. Eight types get their own handler, and every other type falls to TextResultHandler. Only
 * the product and text handlers also receive the raw Result as well as the parsed one.
 */
package com.gardevo.lngshop.library.zxingclient.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.gardevo.lngshop.library.zxingclient.CaptureActivity;

/**
 * ResultHandler 工厂
 */
public final class ResultHandlerFactory {

    /**
     * Static-only factory; never instantiated.
     */
    private ResultHandlerFactory() {
    }

    public static ResultHandler makeResultHandler(CaptureActivity activity, Result rawResult) {
        ParsedResult result = parseResult(rawResult);
        ResultHandler resultHandler;

        // Each handler is built with the capturing activity, so it can act on the screen that did
        // the scan.
        switch (result.getType()) {
            case ADDRESSBOOK:
                resultHandler = new AddressBookResultHandler(activity, result);
                break;
            case EMAIL_ADDRESS:
                resultHandler = new EmailAddressResultHandler(activity, result);
                break;
            case PRODUCT:
                resultHandler = new ProductResultHandler(activity, result, rawResult);
                break;
            case URI:
                resultHandler = new URIResultHandler(activity, result);
                break;
            case GEO:
                resultHandler = new GeoResultHandler(activity, result);
                break;
            case TEL:
                resultHandler = new TelResultHandler(activity, result);
                break;
            case SMS:
                resultHandler = new SMSResultHandler(activity, result);
                break;
            case CALENDAR:
                resultHandler = new CalendarResultHandler(activity, result);
                break;
            // Parsed types with no case of their own, such as WIFI or ISBN, are handled as plain
            // text here.
            default:
                resultHandler = new TextResultHandler(activity, result, rawResult);

        }
        return resultHandler;
    }

    /**
     * Single point where raw results are parsed, so every handler sees the same ZXing parsing.
     */
    private static ParsedResult parseResult(Result rawResult) {
        return ResultParser.parseResult(rawResult);
    }

}
