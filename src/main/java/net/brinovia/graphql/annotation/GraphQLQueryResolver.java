package net.brinovia.graphql.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a DataFetcher class that GraphQLService registers as the fetcher of field() on each of
 * the parent types.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GraphQLQueryResolver {

    String field();

    String[] parents() default {"Query"};
}
