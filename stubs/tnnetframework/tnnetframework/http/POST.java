// Stand-in for the in-house tnnetframework (a renamed Retrofit 1.x), absent from the project: the path a service method posts to (without it, "/" + the method's name).
package tnnetframework.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface POST {

    String value();
}
