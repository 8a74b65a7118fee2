/*
 * Checks the model DSL scanner by feeding fixed one-line strings through ModelDslScanner and
 * comparing the emitted tokens, in order, against expected tokens. Each test builds a
 * SimpleScannerInput from a string, wraps a fresh SimpleTokenStream in a VerboseTokenStream as the
 * output, calls scan once, and then pulls tokens off that output with next. Positions are built
 * with an empty first argument and 1 as the second; the third and fourth values differ by one in
 * every assertion here, the third counting from 1 and the fourth from 0. Every scan ends with an
 * EndToken whose last Position value equals the input length, one past the last character. The
 * longer tests build the expected tokens into their own stream and compare both streams with
 * assertEqualsTokenStream.
 */
package de.raldatia.wtf.dsl.scanner.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.raldatia.wtf.common.stream.SimpleScannerInput;
import de.raldatia.wtf.common.stream.SimpleTokenStream;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.CommentTextToken;
import de.raldatia.wtf.common.token.EndToken;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.InvalidToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.WhitespaceToken;
import de.raldatia.wtf.common.token.keywords.AbstractToken;
import de.raldatia.wtf.common.token.keywords.ClassToken;
import de.raldatia.wtf.common.token.keywords.ExceptionToken;
import de.raldatia.wtf.common.token.keywords.FindableToken;
import de.raldatia.wtf.common.token.keywords.GroupToken;
import de.raldatia.wtf.common.token.keywords.MutableToken;
import de.raldatia.wtf.common.token.keywords.PriorToken;
import de.raldatia.wtf.common.token.keywords.ServiceToken;
import de.raldatia.wtf.common.token.keywords.SymmetricToken;
import de.raldatia.wtf.common.token.keywords.TransientToken;
import de.raldatia.wtf.common.token.symbols.ArrowToken;
import de.raldatia.wtf.common.token.symbols.AsteriskToken;
import de.raldatia.wtf.common.token.symbols.BracketCloseToken;
import de.raldatia.wtf.common.token.symbols.BracketOpenToken;
import de.raldatia.wtf.common.token.symbols.ColonToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketOpenToken;
import de.raldatia.wtf.common.token.symbols.DoubleSquareBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.DoubleSquareBracketOpenToken;
import de.raldatia.wtf.common.token.symbols.EqualToken;
import de.raldatia.wtf.common.token.symbols.ExclamationToken;
import de.raldatia.wtf.common.token.symbols.GreaterSymbolToken;
import de.raldatia.wtf.common.token.symbols.PlusSymbolToken;
import de.raldatia.wtf.common.token.symbols.SemicolonToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketOpenToken;
import de.raldatia.wtf.dsl.scanner.common.Scanner;
import de.raldatia.wtf.dsl.scanner.modelScanner.ModelDslScanner;

import org.junit.Test;

/**
 * The tests share no fields: each one creates its own input, output stream and scanner, so no test
 * depends on another having run first.
 */
public class ScannerTest {

    @Test
    public void digitIdentifierTest(){
        SimpleScannerInput input = new SimpleScannerInput("9Hallo");
        // The scanner writes into the stream handed to scan, and the test then reads back from
        // that same object, so the expected tokens follow the order of the characters in the
        // input.
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        // scan processes the whole input before any token is read; every test here keeps this
        // scan-then-read order.
        modelDslScanner.scan(input, output);
        // A digit cannot start an identifier: the leading '9' comes out alone as an InvalidToken
        // with text "9", and the identifier begins one character later, at offset 1.
        assertEquals(InvalidToken.create("9", Position.create("",1,1,0)),output.next());
        assertEquals(IdentifierToken.create("Hallo", Position.create("",1,2,1)),output.next());
        // End sits at offset 6, the length of "9Hallo", and therefore at column 7.
        assertEquals(EndToken.create(Position.create("",1,7,6)),output.next());
    }

    @Test
    public void singleSymol(){
        SimpleScannerInput input = new SimpleScannerInput("[]{}+:;=>*");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // hasNext is checked before the first next, so an output with no tokens fails at this line
        // rather than inside a later comparison.
        assertEquals(true,output.hasNext());
        // Each of the ten one-character symbols becomes its own token with no whitespace between
        // them; the token for the character at index i has offset i and column i + 1.
        assertEquals(SquareBracketOpenToken.create(Position.create("",1, 1,0)),output.next());
        assertEquals(SquareBracketCloseToken.create(Position.create("",1, 2,1)),output.next());
        assertEquals(CurlyBracketOpenToken.create(Position.create("",1, 3,2)),output.next());
        assertEquals(CurlyBracketCloseToken.create(Position.create("",1, 4,3)),output.next());
        assertEquals(PlusSymbolToken.create(Position.create("",1, 5,4)),output.next());
        assertEquals(ColonToken.create(Position.create("",1, 6,5)),output.next());
        assertEquals(SemicolonToken.create(Position.create("",1, 7,6)),output.next());
        assertEquals(EqualToken.create(Position.create("",1, 8,7)),output.next());
        assertEquals(GreaterSymbolToken.create(Position.create("",1, 9,8)),output.next());
        assertEquals(AsteriskToken.create(Position.create("",1, 10,9)),output.next());
        // End is read with peek at offset 10, the input length; removeFirst then drops it and
        // hasNext must be false, which shows the scanner adds nothing after End.
        assertEquals(EndToken.create(Position.create("",1, 11,10)),output.peek());
        output.removeFirst();
        assertEquals(false,output.hasNext());
    }

    @Test
    public void keywords(){
        SimpleScannerInput input = new SimpleScannerInput("abstract class group prior");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // Keyword tokens carry no text, only a Position; the single spaces between the words are
        // emitted as WhitespaceTokens rather than dropped.
        assertEquals(AbstractToken.create(Position.create("",1,1,0)),output.next());
        assertEquals(WhitespaceToken.create(" ", Position.create("",1,9,8)),output.next());
        // "abstract" covers offsets 0 to 7, so the space is at 8 and "class" at 9; each later word
        // starts at the previous word's start plus its length plus one.
        assertEquals(ClassToken.create(Position.create("",1,10,9)),output.next());
        assertEquals(WhitespaceToken.create(" ", Position.create("",1,15,14)),output.next());
        assertEquals(GroupToken.create(Position.create("",1,16,15)),output.next());
        assertEquals(WhitespaceToken.create(" ", Position.create("",1,21,20)),output.next());
        assertEquals(PriorToken.create(Position.create("",1,22,21)),output.next());
        // End at 26: four keywords of 8, 5, 5 and 5 characters plus three spaces.
        assertEquals(EndToken.create(Position.create("",1,27,26)),output.next());
    }

    @Test
    public void identifiers(){
        SimpleScannerInput input = new SimpleScannerInput("Bond007 what_is_the_answer_to_life_the_universe_and_everything  ThreadsafeButton_Channel SimpleNodeTester");
        VerboseTokenStream output= new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // Digits after the first character and underscores stay inside an identifier, as "Bond007"
        // and the long underscore name show.
        assertEquals(IdentifierToken.create("Bond007", Position.create("",1,1,0)),output.next());
        assertEquals(WhitespaceToken.create(" ", Position.create("",1,8,7)),output.next());
        assertEquals(IdentifierToken.create("what_is_the_answer_to_life_the_universe_and_everything", Position.create("",1,9,8)),output.next());
        // Two adjacent spaces form one WhitespaceToken whose text holds both: the 54-character
        // name starts at 8 and ends at 61, so the run is at 62 and the next identifier at 64.
        assertEquals(WhitespaceToken.create("  ", Position.create("",1,63,62)),output.next());
        assertEquals(IdentifierToken.create("ThreadsafeButton_Channel", Position.create("",1,65,64)),output.next());
        assertEquals(WhitespaceToken.create(" ", Position.create("",1,89,88)),output.next());
        assertEquals(IdentifierToken.create("SimpleNodeTester", Position.create("",1,90,89)),output.next());
        // End at 105: "SimpleNodeTester" has 16 characters and starts at 89.
        assertEquals(EndToken.create(Position.create("",1,106,105)),output.next());
    }

    @Test
    public void classInGroup(){
        // The input has no whitespace at all, so every identifier and keyword here has to end at
        // the next symbol character.
        SimpleScannerInput input = new SimpleScannerInput("ichbingruppe:group=[IchBinEINEkLASSE:class={}]");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        assertEquals(IdentifierToken.create("ichbingruppe", Position.create("",1,1,0)),output.next());
        assertEquals(ColonToken.create(Position.create("",1,13,12)),output.next());
        // "group" right after the colon and right before '=' is still recognised as GroupToken.
        assertEquals(GroupToken.create(Position.create("",1,14,13)),output.next());
        assertEquals(EqualToken.create(Position.create("",1,19,18)),output.next());
        assertEquals(SquareBracketOpenToken.create(Position.create("",1,20,19)),output.next());
        // This mixed-case word is scanned as an identifier, while the lowercase "class" after the
        // next colon yields ClassToken.
        assertEquals(IdentifierToken.create("IchBinEINEkLASSE", Position.create("",1,21,20)),output.next());
        assertEquals(ColonToken.create(Position.create("",1,37,36)),output.next());
        assertEquals(ClassToken.create(Position.create("",1,38,37)),output.next());
        assertEquals(EqualToken.create(Position.create("",1,43,42)),output.next());
        assertEquals(CurlyBracketOpenToken.create(Position.create("",1,44,43)),output.next());
        assertEquals(CurlyBracketCloseToken.create(Position.create("",1,45,44)),output.next());
        assertEquals(SquareBracketCloseToken.create(Position.create("",1,46,45)),output.next());
        assertEquals(EndToken.create(Position.create("",1,47,46)),output.next());
    }

    @Test
    public void testInvalidChar(){
        SimpleScannerInput input = new SimpleScannerInput("^ichbingruppe:group=[IchBinEINEkLASSE:class^={}]");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // InvalidToken is built from a char here rather than a String; the leading '^' shifts
        // every later position by one compared with classInGroup.
        assertEquals(InvalidToken.create('^', Position.create("",1,1,0)),output.next());
        assertEquals(IdentifierToken.create("ichbingruppe", Position.create("",1,2,1)),output.next());
        assertEquals(ColonToken.create(Position.create("",1,14,13)),output.next());
        assertEquals(GroupToken.create(Position.create("",1,15,14)),output.next());
        assertEquals(EqualToken.create(Position.create("",1,20,19)),output.next());
        assertEquals(SquareBracketOpenToken.create(Position.create("",1,21,20)),output.next());
        assertEquals(IdentifierToken.create("IchBinEINEkLASSE", Position.create("",1,22,21)),output.next());
        assertEquals(ColonToken.create(Position.create("",1,38,37)),output.next());
        assertEquals(ClassToken.create(Position.create("",1,39,38)),output.next());
        // A '^' between a keyword and a symbol becomes its own InvalidToken at offset 43 and
        // absorbs neither "class" before it nor '=' after it.
        assertEquals(InvalidToken.create('^', Position.create("",1,44,43)),output.next());
        assertEquals(EqualToken.create(Position.create("",1,45,44)),output.next());
        assertEquals(CurlyBracketOpenToken.create(Position.create("",1,46,45)),output.next());
        assertEquals(CurlyBracketCloseToken.create(Position.create("",1,47,46)),output.next());
        assertEquals(SquareBracketCloseToken.create(Position.create("",1,48,47)),output.next());
        assertEquals(EndToken.create(Position.create("",1,49,48)),output.next());
    }

    @Test
    public void testClassNames(){
        SimpleScannerInput input = new SimpleScannerInput("IchBinEINEkLASSE:class={};className:class={};");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        assertEquals(IdentifierToken.create("IchBinEINEkLASSE", Position.create("",1,1,0)),output.next());
        // Only the token types of the symbols and the keyword are checked here, not their
        // positions.
        assertTrue(output.next() instanceof ColonToken);
        assertTrue(output.next() instanceof ClassToken);
        assertTrue(output.next() instanceof EqualToken);
        assertTrue(output.next() instanceof CurlyBracketOpenToken);
        assertTrue(output.next() instanceof CurlyBracketCloseToken);
        assertTrue(output.next() instanceof SemicolonToken);
        // "className" begins with the text of the class keyword yet stays one identifier, so a
        // keyword prefix does not split a longer word. It starts at 26: 16 characters of the first
        // name plus 10 for ":class={};".
        assertEquals(IdentifierToken.create("className", Position.create("",1,27,26)),output.next());
        assertTrue(output.next() instanceof ColonToken);
        assertTrue(output.next() instanceof ClassToken);
        assertTrue(output.next() instanceof EqualToken);
        assertTrue(output.next() instanceof CurlyBracketOpenToken);
        assertTrue(output.next() instanceof CurlyBracketCloseToken);
        assertTrue(output.next() instanceof SemicolonToken);
        // End at 45 = 26 + 9 for "className" + 10 for the second ":class={};".
        assertEquals(EndToken.create(Position.create("",1,46,45)),output.next());
    }

    @Test
    public void invalid(){
        SimpleScannerInput input = new SimpleScannerInput("abstract  &hallo");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        assertEquals(AbstractToken.create(Position.create("",1,1,0)),output.next());
        assertEquals(WhitespaceToken.create("  ", Position.create("",1,9,8)),output.next());
        // '&' is not a legal character, so it becomes an InvalidToken with text "&" at offset 10;
        // scanning then continues and "hallo" follows at 11.
        assertEquals(InvalidToken.create("&", Position.create("",1,11,10)),output.next());
        assertEquals(IdentifierToken.create("hallo", Position.create("",1,12,11)),output.next());
        assertEquals(EndToken.create(Position.create("",1,17,16)),output.next());
    }

    @Test
    public void testComment1(){
        SimpleScannerInput input = new SimpleScannerInput("#Ich bin ein Kommentar#");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // A comment runs from one '#' to the next and the token text keeps both '#' characters;
        // the 23-character input gives End at 23.
        assertEquals(CommentTextToken.create("#Ich bin ein Kommentar#", Position.create("",1,1,0)),output.next());
        assertEquals(EndToken.create(Position.create("",1,24,23)),output.next());
    }

    @Test
    public void testComment2(){
        SimpleScannerInput input = new SimpleScannerInput("class#Ich bin ein Kommentar#;");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        assertTrue(output.next() instanceof ClassToken);
        // A comment may directly follow a keyword; it starts at offset 5 right after "class", and
        // the ';' after the closing '#' is scanned as a symbol again.
        assertEquals(CommentTextToken.create("#Ich bin ein Kommentar#", Position.create("",1,6,5)),output.next());
        assertTrue(output.next() instanceof SemicolonToken);
        // End at 29: 5 for "class", 23 for the comment and 1 for ';'.
        assertEquals(EndToken.create(Position.create("",1,30,29)),output.next());
    }

    @Test
    public void testComment3(){
        SimpleScannerInput input = new SimpleScannerInput("#Ich bin ein Kommentar;");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // With no closing '#', the comment runs to the end of input and swallows the ';'. The
        // token text gets a '#' appended, so it has 24 characters while End stays at offset 23,
        // the input length.
        assertEquals(CommentTextToken.create("#Ich bin ein Kommentar;#", Position.create("",1,1,0)),output.next());
        assertEquals(EndToken.create(Position.create("",1,24,23)),output.next());
    }

    @Test
    public void testComment4(){
        SimpleScannerInput input = new SimpleScannerInput("#auto:class={};");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // Inside an unclosed comment, keyword and symbol characters such as "class", ':', '=',
        // braces and ';' produce no tokens of their own; the rest of the input is one
        // CommentTextToken with '#' appended, and End is at 15.
        assertEquals(CommentTextToken.create("#auto:class={};#", Position.create("",1,1,0)),output.next());
        assertEquals(EndToken.create(Position.create("",1,16,15)),output.next());
    }

    @Test
    public void testComment5(){
        SimpleScannerInput input = new SimpleScannerInput("#######");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // Seven '#' pair up left to right: offsets 0-1, 2-3 and 4-5 each form an empty comment
        // "##". The seventh '#' at offset 6 opens a comment that never closes, so it is also
        // reported as "##" and End is at 7.
        assertEquals(CommentTextToken.create("##", Position.create("",1,1,0)),output.next());
        assertEquals(CommentTextToken.create("##", Position.create("",1,3,2)),output.next());
        assertEquals(CommentTextToken.create("##", Position.create("",1,5,4)),output.next());
        assertEquals(CommentTextToken.create("##", Position.create("",1,7,6)),output.next());
        assertEquals(EndToken.create(Position.create("",1,8,7)),output.next());
    }

    @Test
    public void testComment6(){
        SimpleScannerInput input = new SimpleScannerInput("/*Kommentar;*/");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        assertEquals(InvalidToken.create("/", Position.create("",1,1,0)),output.next());
        assertEquals(AsteriskToken.create(Position.create("",1,2,1)),output.next());
        assertEquals(IdentifierToken.create("Kommentar", Position.create("",1,3,2)),output.next());
        assertEquals(SemicolonToken.create(Position.create("",1,12,11)),output.next());
        assertEquals(AsteriskToken.create(Position.create("",1,13,12)),output.next());
        assertEquals(InvalidToken.create("/", Position.create("",1,14,13)),output.next());
        assertEquals(EndToken.create(Position.create("",1,15,14)),output.next());
    }

    @Test
    public void testCommentEmpty(){
        SimpleScannerInput input = new SimpleScannerInput("##");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // Two adjacent '#' make an empty comment whose text is just "##"; End is at 2.
        assertEquals(CommentTextToken.create("##", Position.create("",1,1,0)),output.next());
        assertEquals(EndToken.create(Position.create("",1,3,2)),output.next());
    }

    @Test
    public void testWhitespace(){
        SimpleScannerInput input = new SimpleScannerInput("abstract hallo class");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // Single spaces around the identifier "hallo" each become a one-space WhitespaceToken
        // between the two keywords.
        assertEquals(AbstractToken.create(Position.create("",1,1,0)),output.next());
        assertEquals(WhitespaceToken.create(" ", Position.create("",1,9,8)),output.next());
        assertEquals(IdentifierToken.create("hallo", Position.create("",1,10,9)),output.next());
        assertEquals(WhitespaceToken.create(" ", Position.create("",1,15,14)),output.next());
        assertEquals(ClassToken.create( Position.create("",1,16,15)),output.next());
        // End at 20, the length of "abstract hallo class".
        assertEquals(EndToken.create(Position.create("",1,21,20)),output.next());
    }

    @Test
    public void testWhitespace2(){
        SimpleScannerInput input = new SimpleScannerInput("  abstract    hallo     class");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // Leading whitespace is kept as a token at offset 0, and the runs of 4 and 5 spaces each
        // stay one token holding all of them, so "abstract" starts at 2 and "hallo" at 10 + 4 =
        // 14.
        assertEquals(WhitespaceToken.create("  ", Position.create("",1,1,0)),output.next());
        assertEquals(AbstractToken.create(Position.create("",1,3,2)),output.next());
        assertEquals(WhitespaceToken.create("    ", Position.create("",1,11,10)),output.next());
        assertEquals(IdentifierToken.create("hallo", Position.create("",1,15,14)),output.next());
        assertEquals(WhitespaceToken.create("     ", Position.create("",1,20,19)),output.next());
        assertEquals(ClassToken.create( Position.create("",1,25,24)),output.next());
        // End at 29: "class" starts at 19 + 5 = 24 and has 5 characters.
        assertEquals(EndToken.create(Position.create("",1,30,29)),output.next());
    }

    /**
     * A tab becomes a WhitespaceToken holding the tab. With the default tab width 2, each tab here
     * starts at an even column (10, 16), so the next tab stop is one column on (11, 17).
     */
    @Test
    public void testTab(){
        SimpleScannerInput input = new SimpleScannerInput(" abstract\thallo\tclass");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        assertEquals(WhitespaceToken.create(" ", Position.create("",1,1,0)),output.next());
        assertEquals(AbstractToken.create(Position.create("",1,2,1)),output.next());
        assertEquals(WhitespaceToken.create("\t", Position.create("",1,10,9)),output.next());
        assertEquals(IdentifierToken.create("hallo", Position.create("",1,11,10)),output.next());
        assertEquals(WhitespaceToken.create("\t", Position.create("",1,16,15)),output.next());
        assertEquals(ClassToken.create( Position.create("",1,17,16)),output.next());
        // End at 21: one space, 8 for "abstract", a tab, 5 for "hallo", a tab and 5 for "class".
        assertEquals(EndToken.create(Position.create("",1,22,21)),output.next());
    }

    @Test
    public void testInvalidCharacterInKeyword(){
        SimpleScannerInput input = new SimpleScannerInput("cla&%ss");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // Invalid characters split a keyword: "cla" and "ss" come out as plain identifiers, not as
        // ClassToken.
        assertEquals(IdentifierToken.create("cla", Position.create("",1,1,0)),output.next());
        // The two adjacent invalid characters '&' and '%' merge into one InvalidToken "&%" at
        // offset 3, so "ss" begins at 5.
        assertEquals(InvalidToken.create("&%", Position.create("",1,4,3)),output.next());
        assertEquals(IdentifierToken.create("ss", Position.create("",1,6,5)),output.next());
        assertEquals(EndToken.create(Position.create("",1,8,7)),output.next());
    }


    @Test
    public void testExclamationCharacterInKeyword(){
        SimpleScannerInput input = new SimpleScannerInput("cla!ss");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        assertEquals(IdentifierToken.create("cla", Position.create("",1,1,0)),output.next());
        // Unlike '&', '!' is a valid symbol and comes out as ExclamationToken at offset 3; only
        // its type is checked.
        assertTrue(output.next() instanceof ExclamationToken);
        assertEquals(IdentifierToken.create("ss", Position.create("",1,5,4)),output.next());
        assertEquals(EndToken.create(Position.create("",1,7,6)),output.next());
    }

    @Test
    public void testCommentCharacterInKeyword(){
        SimpleScannerInput input = new SimpleScannerInput("cla#this is a class#ss");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        assertEquals(IdentifierToken.create("cla", Position.create("",1,1,0)),output.next());
        // The 17-character comment starting at offset 3 splits the word, so "ss" starts at 3 + 17
        // = 20 and End is at 22.
        assertEquals(CommentTextToken.create("#this is a class#", Position.create("",1,4,3)),output.next());
        assertEquals(IdentifierToken.create("ss", Position.create("",1,21,20)),output.next());
        assertEquals(EndToken.create(Position.create("",1,23,22)),output.next());
    }

    @Test
    public void testWhitespaceInKeyword(){
        SimpleScannerInput input = new SimpleScannerInput("cla   ss");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        assertEquals(IdentifierToken.create("cla", Position.create("",1,1,0)),output.next());
        // The three spaces become one WhitespaceToken, and the text on each side is scanned as an
        // identifier.
        assertEquals(WhitespaceToken.create("   ",Position.create("",1,4,3)),output.next());
        assertEquals(IdentifierToken.create("ss", Position.create("",1,7,6)),output.next());
        assertEquals(EndToken.create(Position.create("",1,9,8)),output.next());
    }

    @Test
    public void testExceptionAsKeyword() {
        SimpleScannerInput input = new SimpleScannerInput("exception");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // The word alone scans to ExceptionToken; End at 9 is the length of "exception".
        assertEquals(ExceptionToken.create(Position.create("",1,1,0)), output.next());
        assertEquals(EndToken.create(Position.create("",1,10,9)),output.next());
    }

    @Test
    public void testServiceAsKeyword() {
        SimpleScannerInput input = new SimpleScannerInput("service");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // "service" alone gives ServiceToken, with End at 7, its length.
        assertEquals(ServiceToken.create(Position.create("",1,1,0)), output.next());
        assertEquals(EndToken.create(Position.create("",1,8,7)),output.next());
    }

    @Test
    public void testTransientAsKeyword() {
        SimpleScannerInput input = new SimpleScannerInput("transient");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // "transient" alone gives TransientToken, with End at 9, its length.
        assertEquals(TransientToken.create(Position.create("",1,1,0)), output.next());
        assertEquals(EndToken.create(Position.create("",1,10,9)),output.next());
    }

    @Test
    public void testFindableAsKeyword() {
        SimpleScannerInput input = new SimpleScannerInput("findable");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // "findable" alone gives FindableToken, with End at 8, its length.
        assertEquals(FindableToken.create(Position.create("",1,1,0)), output.next());
        assertEquals(EndToken.create(Position.create("",1,9,8)),output.next());
    }

    @Test
    public void testArrowAsToken() {
        SimpleScannerInput input = new SimpleScannerInput("->");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // '-' followed by '>' forms one two-character ArrowToken, so End is at offset 2; a '>' on
        // its own is GreaterSymbolToken, as singleSymol shows.
        assertEquals(ArrowToken.create(Position.create("",1,1,0)),output.next());
        assertEquals(EndToken.create(Position.create("",1,3,2)),output.next());
    }

    @Test
    public void testDoubleSquareBracketOpenAsToken() {
        SimpleScannerInput input = new SimpleScannerInput("[[");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // Two adjacent '[' form one DoubleSquareBracketOpenToken rather than two
        // SquareBracketOpenTokens; End is at 2.
        assertEquals(DoubleSquareBracketOpenToken.create(Position.create("",1,1,0)),output.next());
        assertEquals(EndToken.create(Position.create("",1,3,2)),output.next());
    }

    @Test
    public void testDoubleSquareBracketCloseAsToken() {
        SimpleScannerInput input = new SimpleScannerInput("]]");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // Two adjacent ']' likewise form one DoubleSquareBracketCloseToken at offset 0.
        assertEquals(DoubleSquareBracketCloseToken.create(Position.create("",1,1,0)),output.next());
        assertEquals(EndToken.create(Position.create("",1,3,2)),output.next());
    }

    @Test
    public void testTripleSquareBracketCloseAsToken() {
        SimpleScannerInput input = new SimpleScannerInput("] ]]");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // A space between brackets keeps them apart: the first ']' stays single, and only the
        // adjacent "]]" at offsets 2 and 3 becomes one DoubleSquareBracketCloseToken.
        assertEquals(SquareBracketCloseToken.create(Position.create("",1,1,0)),output.next());
        assertEquals(WhitespaceToken.create(" ", Position.create("",1,2,1)),output.next());
        assertEquals(DoubleSquareBracketCloseToken.create(Position.create("",1,3,2)),output.next());
        assertEquals(EndToken.create(Position.create("",1,5,4)),output.next());
    }

    @Test
    public void testAsteriskAsToken() {
        SimpleScannerInput input = new SimpleScannerInput("*");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // A lone '*' gives AsteriskToken; End is at 1.
        assertEquals(AsteriskToken.create(Position.create("",1,1,0)),output.next());
        assertEquals(EndToken.create(Position.create("",1,2,1)),output.next());
    }

    @Test
    public void testMutableAsToken() {
        SimpleScannerInput input = new SimpleScannerInput("mutable");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // "mutable" alone gives MutableToken, with End at 7.
        assertEquals(MutableToken.create(Position.create("",1,1,0)),output.next());
        assertEquals(EndToken.create(Position.create("",1,8,7)),output.next());
    }

    @Test
    public void testSymmetricAsToken() {
        SimpleScannerInput input = new SimpleScannerInput("symmetric");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // "symmetric" alone gives SymmetricToken, with End at 9.
        assertEquals(SymmetricToken.create(Position.create("",1,1,0)),output.next());
        assertEquals(EndToken.create(Position.create("",1,10,9)),output.next());
    }

    @Test
    public void testWhitespaceInIdentifier() {
        SimpleScannerInput input = new SimpleScannerInput("Hannover Hbf:class");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);
        // A space cannot be part of an identifier: "Hannover Hbf" yields two identifiers with a
        // WhitespaceToken between them, and "Hbf" covers offsets 9 to 11, right before the colon
        // at 12.
        assertEquals(IdentifierToken.create("Hannover", Position.create("",1,1,0)),output.next());
        assertEquals(WhitespaceToken.create(" ", Position.create("",1,9,8)),output.next());
        assertEquals(IdentifierToken.create("Hbf", Position.create("",1,10,9)),output.next());
        assertEquals(ColonToken.create(Position.create("",1,13,12)),output.next());
        assertEquals(ClassToken.create(Position.create("",1,14,13)),output.next());
        assertEquals(EndToken.create(Position.create("",1,19,18)),output.next());
    }


    @Test
    public void testExclamationToken(){
        SimpleScannerInput input = new SimpleScannerInput("MyGroup:group=[MyClass:class={MyOperation:[[()->[String->Integer]!]];};];");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);

        // The expected tokens go into a separate SimpleTokenStream in scan order, so the whole
        // output can be compared in one pass by assertEqualsTokenStream.
        TokenStream stream = SimpleTokenStream.create();
        IdentifierToken myGroupToken = IdentifierToken.create("MyGroup", Position.create("",1,1,0));
        IdentifierToken myClassToken = IdentifierToken.create("MyClass", Position.create("",1,16,15));
        IdentifierToken myOperationToken = IdentifierToken.create("MyOperation", Position.create("",1,31,30));
        stream.add(myGroupToken);
        stream.add(ColonToken.create(Position.create("",1,8,7)));
        stream.add(GroupToken.create(Position.create("",1,9,8)));
        stream.add(EqualToken.create(Position.create("",1,14,13)));
        stream.add(SquareBracketOpenToken.create(Position.create("",1,15,14)));
        stream.add(myClassToken);
        stream.add(ColonToken.create(Position.create("",1,23,22)));
        stream.add(ClassToken.create(Position.create("",1,24,23)));
        stream.add(EqualToken.create(Position.create("",1,29,28)));
        stream.add(CurlyBracketOpenToken.create(Position.create("",1,30,29)));
        stream.add(myOperationToken);
        stream.add(ColonToken.create(Position.create("",1,42,41)));
        // The "[[" at offsets 42 and 43 pairs into one token, so the '(' that follows is at 44.
        stream.add(DoubleSquareBracketOpenToken.create(Position.create("",1,43,42)));
        stream.add(BracketOpenToken.create(Position.create("",1,45,44)));
        stream.add(BracketCloseToken.create(Position.create("",1,46,45)));
        // Each "->" in this input is one ArrowToken covering two offsets, so the next token starts
        // two places later, at 48 and at 57.
        stream.add(ArrowToken.create(Position.create("",1,47,46)));
        stream.add(SquareBracketOpenToken.create(Position.create("",1,49,48)));
        stream.add(IdentifierToken.create("String", Position.create("",1,50,49)));
        stream.add(ArrowToken.create(Position.create("",1,56,55)));
        stream.add(IdentifierToken.create("Integer", Position.create("",1,58,57)));
        // In "]!]]" the ']' at 64 is followed by '!' and stays single; '!' is at 65, and the next
        // two ']' at 66 and 67 pair into one DoubleSquareBracketCloseToken, so ';' is at 68.
        stream.add(SquareBracketCloseToken.create(Position.create("",1,65,64)));
        stream.add(ExclamationToken.create(Position.create("",1,66,65)));
        stream.add(DoubleSquareBracketCloseToken.create(Position.create("",1,67,66)));
        stream.add(SemicolonToken.create(Position.create("",1,69,68)));
        stream.add(CurlyBracketCloseToken.create(Position.create("",1,70,69)));
        stream.add(SemicolonToken.create(Position.create("",1,71,70)));
        stream.add(SquareBracketCloseToken.create(Position.create("",1,72,71)));
        stream.add(SemicolonToken.create(Position.create("",1,73,72)));
        // End at 73 equals the input length.
        stream.add(EndToken.create(Position.create("",1,74,73)));

        assertEqualsTokenStream(stream, output);

    }

    @Test
    public void testExclamationToken2(){
        SimpleScannerInput input = new SimpleScannerInput("MyGroup:group=[MyClass:class={MyOperation:[[()->{TestException}!]];};TestException:exception={};];");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);

        TokenStream stream = SimpleTokenStream.create();
        IdentifierToken myGroupToken = IdentifierToken.create("MyGroup", Position.create("",1,1,0));
        IdentifierToken myClassToken = IdentifierToken.create("MyClass", Position.create("",1,16,15));
        IdentifierToken myOperationToken = IdentifierToken.create("MyOperation", Position.create("",1,31,30));
        IdentifierToken testExceptionReferenceToken = IdentifierToken.create("TestException", Position.create("",1,50,49));
        // The text TestException appears twice in the input, at offsets 49 and 69; the two
        // expected tokens differ only in their Position.
        IdentifierToken testExceptionToken = IdentifierToken.create("TestException", Position.create("",1,70,69));
        // This '{' at offset 48 directly follows the arrow at 46 and 47.
        CurlyBracketOpenToken sumTypeStart = CurlyBracketOpenToken.create(Position.create("",1,49,48));

        stream.add(myGroupToken);
        stream.add(ColonToken.create(Position.create("",1,8,7)));
        stream.add(GroupToken.create(Position.create("",1,9,8)));
        stream.add(EqualToken.create(Position.create("",1,14,13)));
        stream.add(SquareBracketOpenToken.create(Position.create("",1,15,14)));
        stream.add(myClassToken);
        stream.add(ColonToken.create(Position.create("",1,23,22)));
        stream.add(ClassToken.create(Position.create("",1,24,23)));
        stream.add(EqualToken.create(Position.create("",1,29,28)));
        stream.add(CurlyBracketOpenToken.create(Position.create("",1,30,29)));
        stream.add(myOperationToken);
        stream.add(ColonToken.create(Position.create("",1,42,41)));
        stream.add(DoubleSquareBracketOpenToken.create(Position.create("",1,43,42)));
        stream.add(BracketOpenToken.create(Position.create("",1,45,44)));
        stream.add(BracketCloseToken.create(Position.create("",1,46,45)));
        stream.add(ArrowToken.create(Position.create("",1,47,46)));
        stream.add(sumTypeStart);
        stream.add(testExceptionReferenceToken);
        // '}' at 62 = 49 + 13 for TestException; after it come '!' at 63 and "]]" at 64 to 65 as
        // one token.
        stream.add(CurlyBracketCloseToken.create(Position.create("",1,63,62)));
        stream.add(ExclamationToken.create(Position.create("",1,64,63)));
        stream.add(DoubleSquareBracketCloseToken.create(Position.create("",1,65,64)));
        stream.add(SemicolonToken.create(Position.create("",1,67,66)));
        stream.add(CurlyBracketCloseToken.create(Position.create("",1,68,67)));
        stream.add(SemicolonToken.create(Position.create("",1,69,68)));
        stream.add(testExceptionToken);
        stream.add(ColonToken.create(Position.create("",1,83,82)));
        // "exception" after the colon is a keyword token covering offsets 83 to 91, so '=' is at
        // 92.
        stream.add(ExceptionToken.create(Position.create("",1,84,83)));
        stream.add(EqualToken.create(Position.create("",1,93,92)));
        stream.add(CurlyBracketOpenToken.create(Position.create("",1,94,93)));
        stream.add(CurlyBracketCloseToken.create(Position.create("",1,95,94)));
        stream.add(SemicolonToken.create(Position.create("",1,96,95)));
        stream.add(SquareBracketCloseToken.create(Position.create("",1,97,96)));
        stream.add(SemicolonToken.create(Position.create("",1,98,97)));
        // End at 98 equals the input length.
        stream.add(EndToken.create(Position.create("",1,99,98)));

        assertEqualsTokenStream(stream, output);

    }

    @Test
    public void testExclamationToken3(){
        SimpleScannerInput input = new SimpleScannerInput("MyGroup:group!!!!{};];");
        VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
        Scanner modelDslScanner = ModelDslScanner.create();
        modelDslScanner.scan(input, output);

        TokenStream stream = SimpleTokenStream.create();
        IdentifierToken myGroupToken = IdentifierToken.create("MyGroup", Position.create("",1,1,0));

        stream.add(myGroupToken);
        stream.add(ColonToken.create(Position.create("",1,8,7)));
        stream.add(GroupToken.create(Position.create("",1,9,8)));
        // "group" directly followed by '!' is still GroupToken. Repeated '!' are not merged: each
        // of the four gives its own ExclamationToken at offsets 13 to 16, unlike adjacent invalid
        // characters, which share one InvalidToken.
        stream.add(ExclamationToken.create(Position.create("",1,14,13)));
        stream.add(ExclamationToken.create(Position.create("",1,15,14)));
        stream.add(ExclamationToken.create(Position.create("",1,16,15)));
        stream.add(ExclamationToken.create(Position.create("",1,17,16)));
        stream.add(CurlyBracketOpenToken.create(Position.create("",1,18,17)));
        stream.add(CurlyBracketCloseToken.create(Position.create("",1,19,18)));
        stream.add(SemicolonToken.create(Position.create("",1,20,19)));
        stream.add(SquareBracketCloseToken.create(Position.create("",1,21,20)));
        stream.add(SemicolonToken.create(Position.create("",1,22,21)));
        // End at 22 equals the input length.
        stream.add(EndToken.create(Position.create("",1,23,22)));

        assertEqualsTokenStream(stream, output);

    }

    /**
     * Drains expected; for each expected token, actual must also have one and it must be equal.
     * Afterwards actual must be empty, so both missing and extra output tokens fail. Both streams
     * are consumed by the call and cannot be read again.
     */
    private void assertEqualsTokenStream(TokenStream expected, TokenStream actual){
        while(expected.hasNext()){
            assertTrue(actual.hasNext());
            // Expected is passed first, matching the argument order assertEquals uses in its
            // failure message.
            assertEquals(expected.next(), actual.next());
        }
        // Catches an output longer than expected, which the loop alone would not detect because it
        // stops when expected runs out.
        assertTrue(!actual.hasNext());
    }

}
