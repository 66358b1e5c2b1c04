/*
 * Carries up to eight untyped values, valueA to valueH, that ShareParams attaches as extras;
 * readers must know what was stored in each slot and cast it themselves. ShareParams.copy builds a
 * new ShareExtras and copies all eight references, so the holder is new but the stored objects are
 * shared.
 */
package gsdk.library.wrapper_share;

/**
 * It is used to save the data share by share module
 *
 */

public class ShareExtras {
    /**
     * Every slot starts null, so a getter on a slot that was never set returns null.
     */
    public Object valueA;
    public Object valueB;
    public Object valueC;
    public Object valueD;
    public Object valueE;
    public Object valueF;
    public Object valueG;
    public Object valueH;

    public Object getValueA() {
        return valueA;
    }

    public void setValueA(Object valueA) {
        this.valueA = valueA;
    }

    public Object getValueC() {
        return valueC;
    }

    public void setValueC(Object valueC) {
        this.valueC = valueC;
    }

    public Object getValueB() {
        return valueB;
    }

    public void setValueB(Object valueB) {
        this.valueB = valueB;
    }

    public Object getValueG() {
        return valueG;
    }

    public void setValueG(Object valueG) {
        this.valueG = valueG;
    }

    public Object getValueD() {
        return valueD;
    }

    public void setValueD(Object valueD) {
        this.valueD = valueD;
    }

    public Object getValueE() {
        return valueE;
    }

    public void setValueE(Object valueE) {
        this.valueE = valueE;
    }

    public Object getValueF() {
        return valueF;
    }

    public void setValueF(Object valueF) {
        this.valueF = valueF;
    }

    public Object getValueH() {
        return valueH;
    }

    public void setValueH(Object valueH) {
        this.valueH = valueH;
    }
}
