/*
 * Data holder for one SMS: sender, body, a short date string, and id. id is the GoalInbox record
 * id, or -1 if storing failed, and is set apart from the constructors.
 */
package unnamed;

public final class SmsRecord {
    private String sender;
    private String body;
    private String date;
    int id;
    public SmsRecord() {
    }
    public SmsRecord(String sender, String msgBody) {
        this.sender = sender;
        this.body = msgBody;
    }
    public final void setSender(String sender){
        this.sender = sender;
    }
    public final void setDate(String date){
        this.date = date;
    }
    public final String getDate() {
        return this.date;
    }
    public final void setBody(String body) {
        this.body = body;
    }

    public final void setId(int id) {
        this.id = id;
    }
    public final String getSender() {
        return this.sender;
    }

    public final String getBody() {
        return this.body;
    }

    public final int getId() {
        return this.id;
    }

}
