package oona.tv.model.signin;

/**
 * Created when an Instagram sign-in completes; it carries no data.
 */
public class SignInModel {
}
