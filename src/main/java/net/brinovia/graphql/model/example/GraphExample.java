package net.brinovia.graphql.model.example;

/**
 * Demo type returned by the root field example.
 */
public class GraphExample {

    public String getName() {
        return "example";
    }
}
