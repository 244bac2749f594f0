<%-- Start of an HTML page, up to the opening body tag: the default of eclUser.getHtmlPageBegin()
     when the "htmlpage-begin" web page names no other. htmlPageEnd.jsp closes it. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="silver" class="net.brinovia.eclWebTemplate" scope="session"/>
<!DOCTYPE html>
<html lang="<%= silver.getLanguage() %>">
<head>
<meta charset="UTF-8">
<title><%= silver.getCurrentPage().getSEO().getTitle() %></title>
<meta name="description" content="<%= silver.getCurrentPage().getSEO().getDescription().replaceAll("\"", "&quot;") %>">
<meta name="keywords" content="<%= silver.getCurrentPage().getSEO().getKeywords().replaceAll("\"", "&quot;") %>">
</head>
<body>
