/*
 * Presents a single eclProductQuestion, with submitter details, product reference, question text
 * and status read straight from the wrapped record on every call, and its answers mapped to
 * ProductAnswer wrappers.
 */
package net.brinovia.graphql.model.portal.product;

import java.util.List;
import java.util.stream.Collectors;

import net.brinovia.eclProductQuestion;

public class ProductQuestion {

    private eclProductQuestion question;

    public ProductQuestion(eclProductQuestion question){
        this.question = question;
    }

    public String getCreatedDate() { return question.getCreatedDate(); }

    public String getLocation() { return question.getLocation(); }

    public String getName() { return question.getName(); }

    public String getProdDesc() { return question.getProdDesc(); }

    public String getProdId() { return question.getProdId(); }

    public String getAllEmails() { return question.getAllEmails(); }

    public String getContactNo() { return question.getContactNo(); }

    public String getEmail() { return question.getEmail(); }

    public String getQuestionStatus() { return question.getQuestionStatus(); }

    public String getQuestionText() { return question.getQuestionText(); }

    public Integer getQuestionId() { return question.getQuestionId(); }

    /**
     * Builds a new list through a stream on each call and wraps each answer in order, so callers
     * receive wrappers rather than the list the record returns.
     */
    public List<ProductAnswer> getAnswers() {
        return question.getAnswers().stream().map(answer -> { return new ProductAnswer(answer); }).collect(Collectors.toList());
    }

    public Boolean getIsTrace() { return question.isTrace(); }

}
