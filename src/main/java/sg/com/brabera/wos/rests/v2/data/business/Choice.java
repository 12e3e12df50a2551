package sg.com.brabera.wos.rests.v2.data.business;

import java.util.List;

/**
 * A choice slot of the menu (for example the drink of a meal): the codes of the products that
 * can fill it, and the one picked by default.
 */
public class Choice {

    private String choiceId;
    private List<String> solutionCodes;
    private String defaultSolutionCode;

    public String getChoiceId() {
        return choiceId;
    }

    public void setChoiceId(String choiceId) {
        this.choiceId = choiceId;
    }

    public List<String> getSolutionCodes() {
        return solutionCodes;
    }

    public void setSolutionCodes(List<String> solutionCodes) {
        this.solutionCodes = solutionCodes;
    }

    public String getDefaultSolutionCode() {
        return defaultSolutionCode;
    }

    public void setDefaultSolutionCode(String defaultSolutionCode) {
        this.defaultSolutionCode = defaultSolutionCode;
    }
}
