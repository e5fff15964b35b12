/*
 * Carries one message count as an event object; the count is set at construction and can be
 * replaced through the setter.
 */
package cn.braletor.ott.app.user.entity;

public class MsgCountEvent {
    int countnumber;

    public MsgCountEvent(int countnumber){
        this.countnumber=countnumber;
    }

    public int getCountnumber() {
        return countnumber;
    }

    public void setCountnumber(int countnumber) {
        this.countnumber = countnumber;
    }
}
