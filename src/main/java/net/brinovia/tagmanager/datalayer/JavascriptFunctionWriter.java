package net.brinovia.tagmanager.datalayer;

/**
 * Builds the text of one named JavaScript function: the body is appended piece by piece and
 * toString() wraps it as "function name(param1, param2) {\n body }\n".
 */
public class JavascriptFunctionWriter {

	private final String functionName;
	private final String[] params;
	private final StringBuilder body = new StringBuilder();

	public JavascriptFunctionWriter(String functionName, String... params) {
		this.functionName = functionName;
		this.params = params;
	}

	public JavascriptFunctionWriter append(String text) {
		body.append(text);
		return this;
	}

	public JavascriptFunctionWriter appendLine(String line) {
		body.append(line).append("\n");
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("function ").append(functionName).append("(");
		sb.append(String.join(", ", params)).append(") {\n");
		sb.append(body);
		if (body.length() > 0 && body.charAt(body.length() - 1) != '\n') {
			sb.append("\n");
		}
		return sb.append("}\n").toString();
	}

}
