/*
 * A plain bean whose only behaviour is its getter and setter pairs, each storing or returning one
 * field as given. The three consent flags are primitives and the three change times are strings,
 * so a flag and its time can disagree: nothing here ties a time to its flag or updates it when the
 * flag is set.
 */
package sg.com.brabera.wos.rests.v2.data.business;

/**
 * The personal-data consents of the customer: the main authorisation, voice calls and SMS,
 * each with the time it last changed as ISO 8601 text.
 */
public class PrivacyInfo {

    /**
     * Primitive booleans start as false and can never be null, so a consent that was never set
     * reads the same as one set to false.
     */
    private boolean pdpaAuthorization;
    private boolean pdpaVoice;
    private boolean pdpaSMS;
    /**
     * The times are kept as text and never parsed or validated here, and each stays null until its
     * setter is called.
     */
    private String pdpaAuthLastModified;
    private String pdpaVoiceLastModified;
    private String pdpaSMSLastModified;

    public boolean isPdpaAuthorization() {
        return pdpaAuthorization;
    }

    public void setPdpaAuthorization(boolean pdpaAuthorization) {
        this.pdpaAuthorization = pdpaAuthorization;
    }

    public boolean isPdpaVoice() {
        return pdpaVoice;
    }

    public void setPdpaVoice(boolean pdpaVoice) {
        this.pdpaVoice = pdpaVoice;
    }

    public boolean isPdpaSMS() {
        return pdpaSMS;
    }

    public void setPdpaSMS(boolean pdpaSMS) {
        this.pdpaSMS = pdpaSMS;
    }

    public String getPdpaAuthLastModified() {
        return pdpaAuthLastModified;
    }

    public void setPdpaAuthLastModified(String pdpaAuthLastModified) {
        this.pdpaAuthLastModified = pdpaAuthLastModified;
    }

    public String getPdpaVoiceLastModified() {
        return pdpaVoiceLastModified;
    }

    public void setPdpaVoiceLastModified(String pdpaVoiceLastModified) {
        this.pdpaVoiceLastModified = pdpaVoiceLastModified;
    }

    public String getPdpaSMSLastModified() {
        return pdpaSMSLastModified;
    }

    public void setPdpaSMSLastModified(String pdpaSMSLastModified) {
        this.pdpaSMSLastModified = pdpaSMSLastModified;
    }
}
