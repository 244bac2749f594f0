/*
 * Pairs a product id with its raw question list, turning the list into ProductQuestion wrappers
 * only when it is read.
 */
package net.brinovia.graphql.model.portal.product;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclProductQuestion;

public class ProductQuestionItem {

    private String prodId;

    private List questions;

    public ProductQuestionItem(String prodId, List questions){
        this.prodId = prodId;
        this.questions = questions;
    }

    public String getProdId() { return prodId; }

    public List<ProductQuestion> getQuestions() {
        int count = questions.size();
        List<ProductQuestion> rValue = new ArrayList<ProductQuestion>();
        for (int i = 0; i < count; i++) {
            // The list is untyped, so each element is cast here; an element of any other type
            // throws ClassCastException when the questions are read.
            rValue.add(new ProductQuestion((eclProductQuestion) questions.get(i)));
        }
        return rValue;
    }

}
