/*
 * Splits Java source text into a tree of declarations. analyze locates the first brace of a type
 * header, records whether it is a class or an interface and its name, then hands the body to
 * parseInnerClasses. parseInnerClasses cuts every brace block out of the body and analyzes each
 * block as a child. Braces and keywords are searched in a copy from ClipperUtils.simplifyJavaCode,
 * while the pieces are cut from the original text, so positions in the two must line up character
 * for character.
 */
package de.raldatia.wtf.generator.transformer.clipper.internal;

import de.raldatia.wtf.generator.transformer.clipper.ClipperUtils;
import de.raldatia.wtf.generator.transformer.exception.ClipperImportFormatException;

import java.util.ArrayList;
import java.util.List;

public class ClipperJavaFileShadowCopy {

    /**
     * content is the body with all brace blocks removed. fullClass is the header plus that body,
     * or the whole text when the input is not a type.
     */
    protected String           content      = "";
    protected String           fullClass    = "";
    protected String           type         = "";

    protected String           name         = "";

    /**
     * Holds one child per brace block in the body, including method bodies, which become leaves
     * whose fullClass is their whole text.
     */
    protected List<ClipperJavaFileShadowCopy> innerClasses = new ArrayList<>();

    private String getWhitespaces(int count) {
        return new String(new char[count]).replace( '\0', ' ');
    }
    
    public  String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }
    
    public String getFullClass() {
        return fullClass;
    }

    public List<ClipperJavaFileShadowCopy> getInnerClasses() {
        return innerClasses;
    }
    
    public void analyze(final String baseClassContent) throws ClipperImportFormatException {
        String tmpCopy = ClipperUtils.simplifyJavaCode(baseClassContent);

        // Text without a brace, or without a class or interface keyword before its first brace,
        // is kept whole as a plain member.
        int idxHeader = tmpCopy.indexOf('{');
        String header = tmpCopy.substring(0, Math.max(idxHeader, 0));
        // && binds tighter than ||, so text with no brace, or with neither keyword before the
        // first brace, is kept whole.
        if (idxHeader <= -1 || header.indexOf("class ") <= -1 && header.indexOf("interface ") <= -1) {
            fullClass = baseClassContent;
        } else {

            parseType(tmpCopy);
            parseName(tmpCopy);

            int idxOpen = tmpCopy.indexOf('{');
            int idxClose = ClipperUtils.findCorrespondingClosingCurlyBracket(idxOpen, tmpCopy);
    
            // The indices found in the simplified copy select the text strictly between the braces
            // in the original.
            String strContentOfThisClass = baseClassContent.substring(idxOpen + 1, idxClose);
    
            content = parseInnerClasses(strContentOfThisClass);

            // Rebuilt as the header, a newline, the stripped body and a closing brace. Nested
            // blocks are not included here; they live only in innerClasses.
            fullClass = baseClassContent.substring(0, idxOpen+1) +"\n" + content + "}";
        }
    }

    private String parseInnerClasses(final String baseClassContent)
            throws ClipperImportFormatException {

        String result = baseClassContent;
        String resultShadow = ClipperUtils.simplifyJavaCode(baseClassContent);
        int idxOpen = resultShadow.indexOf('{');
        while (idxOpen > -1) {
            int idxClose = ClipperUtils.findCorrespondingClosingCurlyBracket(idxOpen, resultShadow);
            // The cut starts after the last newline before the brace, so a declaration line such
            // as "void f() {" travels with its block. With no newline, idxNL is -1 and the cut
            // starts at 0.
            int idxNL = resultShadow.substring(0, idxOpen).lastIndexOf('\n');
            String subClass = result.substring(idxNL + 1, idxClose + 1);
            // Both strings are cut at the same positions to keep them aligned for the next search.
            // The newline at idxNL is removed as well.
            result = result.substring(0, Math.max(idxNL, 0)) + result.substring(idxClose + 1);
            resultShadow = resultShadow.substring(0, Math.max(idxNL, 0)) + resultShadow.substring(idxClose + 1);
            idxOpen = resultShadow.indexOf('{');

            ClipperJavaFileShadowCopy inner = new ClipperJavaFileShadowCopy();
            
            inner.analyze(subClass);

            getInnerClasses().add(inner);
        }
        return result;
    }

    private void parseName(String shadowFile) throws ClipperImportFormatException {
        int idxOpen = shadowFile.indexOf('{');
        // For "class Foo {" there is no leading space, so idxType is -1 and the name starts right
        // after the keyword, giving "Foo". For " class Foo extends Bar {", the trimmed text is
        // "Foo extends Bar" and only "Foo" is kept.
        int idxType = shadowFile.substring(0, idxOpen).indexOf(" " + getType() + " ");
        String subStr = shadowFile.substring(idxType + 1 + getType().length(), idxOpen).trim();
        // keep only the first word after the type keyword
        if (subStr.contains(" ")) {
            subStr = subStr.split(" ")[0];
        }
        setName(subStr);
    }

    private void parseType(String shadowFile) throws ClipperImportFormatException {
        int idxOpen = shadowFile.indexOf('{');
        // Both keywords are searched with a space on each side, before the first brace only.
        int idxInterface = shadowFile.substring(0, idxOpen).indexOf(" interface ");
        int idxClass = shadowFile.substring(0, idxOpen).indexOf(" class ");

        if (idxInterface > -1 && idxClass > -1) {
            // When both keywords appear, the earlier one wins: " class A implements interface ...
            // {" gives class.
            if (idxInterface > idxClass) {
                setType("class");
            } else {
                setType("interface");
            }
        } else if (idxInterface > -1 && idxClass == -1) {
            setType("interface");
        } else if (idxClass > -1 && idxInterface == -1) {
            setType("class");
        } else if (idxClass == -1 && idxInterface == -1) {
            // Thrown when neither keyword appears between spaces in the header.
            throw new ClipperImportFormatException("Bezeichnung 'class' und 'interface' nicht gefunden!");
        } 
    }
}
