<%-- End of the HTML page that htmlPageBegin.jsp starts: the default of eclUser.getHtmlPageEnd()
     when the "htmlpage-end" web page names no other. --%>
</body>
</html>
