/*
 * Holds the outcome of a web service call: one of five result kinds, a message, and, for a success
 * or a failed identification, the root XML element of the reply. The predicates sort the kinds, so
 * callers can tell an answered call from a transport, parse or server error.
 */
package com.welrevel.znitproject.veindriver;

import org.dom4j.Element;

public class WebServiceResult {

    public final static int ResultSuccess = 1;

    public final static int ResultError = 2;

    public final static int ResultException = 3;

    public final static int ResultNoDatas = 4;

    public final static int ResultIdentifyNotPass = 5;

    private int resultCode;

    private String resultMessage;

    private Element resultContent;

    /**
     * The default constructor leaves resultCode at 0, which matches no kind, so isError returns
     * true until a code is set.
     */
    public WebServiceResult()
    {
    }

    public WebServiceResult(int resultCode, String resultMessage, Element resultContent)
    {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
        this.resultContent = resultContent;
    }

    /**
     * A success and a failed identification both count as non-errors here, so callers use
     * isSuccess or isReferenceFail to tell them apart.
     */
    public boolean isError() {
        return !(resultCode == ResultSuccess || resultCode == ResultIdentifyNotPass);
    }

    public boolean isReferenceFail(){
        return (resultCode == ResultIdentifyNotPass);
    }

    public boolean isSuccess() {
        return resultCode == ResultSuccess;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public Element getResultContent() {
        return resultContent;
    }

    public void setResultContent(Element resultContent) {
        this.resultContent = resultContent;
    }

}
