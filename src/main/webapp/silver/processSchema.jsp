<%-- Page (GraphQL) forwards here when URLRewrite and CookieBufferActive are on, and reads nothing
     back from it: there is no work for this page to do. --%>
