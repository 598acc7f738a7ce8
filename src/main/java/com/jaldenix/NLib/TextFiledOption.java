/*
 * Holds the settings for one keyboard-open request, from the initial text to the charset used when
 * measuring input bytes.
 */
package com.jaldenix.NLib;

class TextFiledOption
{
	public String text;
	public int maxLine;
	public int filterType;
	public int imeOption;
	public int inputType;
	public int bufferSize;
	public String charsetName;

	public TextFiledOption(String _txt, int _max, int _maxLine, int _filterType, int _imeType, int _inputType, String _charsetName)
	{
		// A null initial text becomes an empty string. The _max argument becomes bufferSize.
		text = (_txt != null) ? _txt : "";
		maxLine = _maxLine;
		filterType = _filterType;
		imeOption = _imeType;
		inputType = _inputType;
		bufferSize = _max;
		charsetName = _charsetName;
	}
};
