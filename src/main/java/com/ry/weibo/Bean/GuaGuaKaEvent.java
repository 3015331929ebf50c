/*
 * Pairs an integer action code with a GuaGuaKaResponse so that both travel as one object. The
 * class only stores and returns the two values and gives the action code no meaning of its own.
 */
package com.ry.weibo.Bean;

public class GuaGuaKaEvent {
    private int action;
    private GuaGuaKaResponse guaGuaKaResponse;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public GuaGuaKaResponse getGuaGuaKaResponse() {
        return guaGuaKaResponse;
    }

    public void setGuaGuaKaResponse(GuaGuaKaResponse guaGuaKaResponse) {
        this.guaGuaKaResponse = guaGuaKaResponse;
    }
}
