package vchat.common.web.route;

/**
 * The argument keys of a web fragment (by name()).
 */
public enum RouteKeys {
    URL, DEFAULT_TITLE, USERAGENT, COOKIES
}
