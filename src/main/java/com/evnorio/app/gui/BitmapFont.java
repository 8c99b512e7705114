/*
 * Measures and draws text with a proportional bitmap font whose glyphs sit side by side in one
 * image strip. The constructor loads a width and a strip offset for each glyph from a resource.
 * measure and drawStringClipped then walk the string the same way: glyphIndex turns each character
 * into an index, and the pen advances by that glyph's width plus spacing, or by a fixed 3 pixels
 * for indexes past the drawable range. Drawing clips the Graphics to one glyph cell at a time and
 * shifts the whole strip so that glyph lands at the pen, then resets the clip to the full screen.
 */
package com.evnorio.app.gui;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A proportional font drawn from one horizontal strip image. Each glyph is a slice of the strip,
 * found by its offset and width. Characters are turned into glyph indexes by glyphIndex before
 * use.
 */
public final class BitmapFont extends TextWrapper {
    /**
     * Height of the strip image, so each glyph cell is exactly one image tall; set once in the
     * constructor.
     */
    public int lineHeight;

    /**
     * Extra pixels added after each glyph's width in both measure and drawStringClipped; it starts
     * at 0 and nothing in this class changes it, so advances equal the glyph widths alone.
     */
    private int spacing = 0;
    /**
     * Strip holding every glyph; drawStringClipped draws the whole image for each glyph and relies
     * on the clip rectangle to show just one.
     */
    private Image  image;
    /**
     * Pixel width of each glyph, indexed by glyph index; it sets both the clip width and the pen
     * advance.
     */
    private short[] glyphWidths;
    /**
     * Left edge of each glyph within the strip, same length and indexing as glyphWidths; the strip
     * is drawn at x minus this value so the glyph starts at x.
     */
    private short[] glyphOffsets;
    /**
     * Glyph indexes at or above this value get no width, no drawing and no advance in both measure
     * and drawStringClipped; since glyphIndex returns the raw character code for unmapped
     * characters, this also bounds which raw codes count at all.
     */
    private int charLimit = 1255;

    /**
     * The resource named by data is read as a signed 16-bit glyph count followed by that many
     * signed 16-bit width/offset pairs, in DataInputStream's big-endian order.
     */
    public BitmapFont(Image image, String data, int value) {
        try {
            this.image = image;
            this.lineHeight = this.image.getHeight();
            // The resource is looked up through the Class of java.lang.Object, so data is resolved
            // the way Class.getResourceAsStream resolves names for that class; if nothing is found
            // the stream is null and the first read fails.
            DataInputStream stream = new DataInputStream((new Object()).getClass().getResourceAsStream(data));
            // The count sizes both arrays; a negative value makes array creation throw, and that
            // is rethrown like any other failure.
            int glyphCount = stream.readShort();
            this.glyphWidths = new short[glyphCount];
            this.glyphOffsets = new short[glyphCount];

            // Width comes before offset for each glyph, so entry i of both arrays describes the
            // same glyph.
            for(int i = 0; i < glyphCount; ++i) {
                this.glyphWidths[i] = stream.readShort();
                this.glyphOffsets[i] = stream.readShort();
            }
            stream.close();

        } catch (Throwable e) {
            // Any failure, checked or not, leaves unchanged through rethrow; the throw keyword is
            // only there for the compiler, since rethrow never returns normally.
            throw rethrow(e);
        }
    }

    /**
     * Sums the same per-glyph advances that drawStringClipped uses to move x, and returns 0 for
     * null. Example: if glyphs 0 and 1 ('a' and 'b') are 5 and 6 wide and spacing is 0,
     * measure("ab") returns 11.
     */
    public final int measure(String text) {
        // last is the final character position, or -1 for null; the index <= last test below holds
        // for every index the loop visits.
        int last = text != null ? text.length() - 1 : -1;
        if(text == null) {
            return 0;
        } else {
            int width = 0;
            int length = text.length();
            for(int index = 0; index < length; ++index) {
                if(index <= last) {
                    int ch;
                    // Indexes at or above charLimit add nothing, so such characters measure as
                    // zero width.
                    if((ch = glyphIndex(text.charAt(index))) < this.charLimit) {
                        // Here the bound is the number of glyphs actually loaded: an index past
                        // the arrays counts as a fixed 3 pixels, which includes the space's 227
                        // when the data holds 227 glyphs or fewer.
                        if(ch < this.glyphWidths.length) {
                            width += this.glyphWidths[ch] + this.spacing;
                        } else {
                            width += 3;
                        }
                    }
                }
            }

            return width;
        }
    }

    /**
     * Uses 0 and the screen width as the exclusive bounds for a glyph's left edge.
     */
    public final void drawString(Graphics graphics, String text, int x, int y) {
        drawStringClipped(graphics, text, x, y, 0, 0, Resources.screenWidth);
    }

    /**
     * Draws glyph by glyph from (x, y). A glyph is drawn only if its left edge is strictly between
     * minX and maxX, but x advances either way, and a drawn glyph is not cut at maxX. text must be
     * non-null because toCharArray is called on it directly.
     */
    public final void drawStringClipped(Graphics graphics, String text, int x, int y, int extra, int minX, int maxX) {
        // Each cell is clipped to the full strip height, the same value as lineHeight.
        int clipHeight = this.image.getHeight();
        char[] chars = text.toCharArray();
        for(int i = 0; i < chars.length; ++i) {
            int index;
            // Same charLimit rule as measure: such characters are neither drawn nor advanced over.
            if((index = glyphIndex(chars[i])) < this.charLimit) {
                // Indexes below 227 are read from the arrays, so the loaded data must have an
                // entry for each such index that can occur; 227, which glyphIndex gives the space,
                // and anything above it up to charLimit only move x by 3 pixels.
                if(index < 227) {
                    if(x > minX && x < maxX) {
                        // The clip limits drawing to this glyph's width at x, so the neighbouring
                        // glyphs in the strip stay hidden; setClip replaces the caller's clip
                        // rather than intersecting it.
                        graphics.setClip(x, y, this.glyphWidths[index], clipHeight);
                        // Shifting the strip left by the glyph's offset lines that glyph up with
                        // x. Example: a glyph at offset 40 drawn at x 10 puts the strip's left
                        // edge at -30, and the clip starting at 10 shows only that glyph.
                        graphics.drawImage(this.image, x - this.glyphOffsets[index], y, Graphics.LEFT | Graphics.TOP);
                    }

                    // x advances even for glyphs outside minX..maxX, so the glyphs after a skipped
                    // one keep their correct positions.
                    x += this.glyphWidths[index] + this.spacing;
                } else {
                    x += 3;
                }
            }
        }

        // Resets the clip to the whole screen so the last glyph's cell does not limit later
        // drawing; any clip the caller had set before is not restored.
        graphics.setClip(0, 0, Resources.screenWidth, Resources.screenHeight);
    }

    // Maps a character to its glyph index; unmapped characters return their own code.
    private static int glyphIndex(char ch) {
        int index;
        switch(ch) {
            // The space gets 227, the first index drawStringClipped treats as blank, so there it
            // advances 3 pixels without drawing.
            case ' ':
                index = 227;
                break;
            case '!':
                index = 207;
                break;
            case '#':
                index = 201;
                break;
            case '$':
                index = 200;
                break;
            case '%':
                index = 199;
                break;
            case '&':
                index = 198;
                break;
            case '(':
                index = 209;
                break;
            case ')':
                index = 210;
                break;
            case '*':
                index = 214;
                break;
            case '+':
                index = 205;
                break;
            case ',':
                index = 197;
                break;
            case '-':
                index = 204;
                break;
            case '.':
                index = 196;
                break;
            case '/':
                index = 206;
                break;
            // Digits '0' to '9' take the consecutive indexes 115 to 124.
            case '0':
                index = 115;
                break;
            case '1':
                index = 116;
                break;
            case '2':
                index = 117;
                break;
            case '3':
                index = 118;
                break;
            case '4':
                index = 119;
                break;
            case '5':
                index = 120;
                break;
            case '6':
                index = 121;
                break;
            case '7':
                index = 122;
                break;
            case '8':
                index = 123;
                break;
            case '9':
                index = 124;
                break;
            case ':':
                index = 202;
                break;
            case ';':
                index = 217;
                break;
            case '<':
                index = 213;
                break;
            case '=':
                index = 219;
                break;
            case '>':
                index = 212;
                break;
            case '?':
                index = 208;
                break;
            case '@':
                index = 211;
                break;
            // Capital letters 'A' to 'Z' take 26 to 51, directly after the lower-case ones.
            case 'A':
                index = 26;
                break;
            case 'B':
                index = 27;
                break;
            case 'C':
                index = 28;
                break;
            case 'D':
                index = 29;
                break;
            case 'E':
                index = 30;
                break;
            case 'F':
                index = 31;
                break;
            case 'G':
                index = 32;
                break;
            case 'H':
                index = 33;
                break;
            case 'I':
                index = 34;
                break;
            case 'J':
                index = 35;
                break;
            case 'K':
                index = 36;
                break;
            case 'L':
                index = 37;
                break;
            case 'M':
                index = 38;
                break;
            case 'N':
                index = 39;
                break;
            case 'O':
                index = 40;
                break;
            case 'P':
                index = 41;
                break;
            case 'Q':
                index = 42;
                break;
            case 'R':
                index = 43;
                break;
            case 'S':
                index = 44;
                break;
            case 'T':
                index = 45;
                break;
            case 'U':
                index = 46;
                break;
            case 'V':
                index = 47;
                break;
            case 'W':
                index = 48;
                break;
            case 'X':
                index = 49;
                break;
            case 'Y':
                index = 50;
                break;
            case 'Z':
                index = 51;
                break;
            case '[':
                index = 215;
                break;
            case '\\':
                index = 221;
                break;
            case ']':
                index = 216;
                break;
            case '_':
                index = 220;
                break;
            // Lower-case 'a' to 'z' take the first indexes, 0 to 25.
            case 'a':
                index = 0;
                break;
            case 'b':
                index = 1;
                break;
            case 'c':
                index = 2;
                break;
            case 'd':
                index = 3;
                break;
            case 'e':
                index = 4;
                break;
            case 'f':
                index = 5;
                break;
            case 'g':
                index = 6;
                break;
            case 'h':
                index = 7;
                break;
            case 'i':
                index = 8;
                break;
            case 'j':
                index = 9;
                break;
            case 'k':
                index = 10;
                break;
            case 'l':
                index = 11;
                break;
            case 'm':
                index = 12;
                break;
            case 'n':
                index = 13;
                break;
            case 'o':
                index = 14;
                break;
            case 'p':
                index = 15;
                break;
            case 'q':
                index = 16;
                break;
            case 'r':
                index = 17;
                break;
            case 's':
                index = 18;
                break;
            case 't':
                index = 19;
                break;
            case 'u':
                index = 20;
                break;
            case 'v':
                index = 21;
                break;
            case 'w':
                index = 22;
                break;
            case 'x':
                index = 23;
                break;
            case 'y':
                index = 24;
                break;
            case 'z':
                index = 25;
                break;
            case '{':
                index = 223;
                break;
            case '|':
                index = 224;
                break;
            case '}':
                index = 225;
                break;
            // The rest of the table maps numeric character codes, each to its own fixed index;
            // nothing is derived by arithmetic, so adding a character means adding a case here and
            // a matching width/offset entry in the resource data.
            case 169:
                index = 222;
                break;
            case 192:
                index = 126;
                break;
            case 193:
                index = 125;
                break;
            case 194:
                index = 130;
                break;
            case 195:
                index = 128;
                break;
            case 200:
                index = 143;
                break;
            case 201:
                index = 142;
                break;
            case 202:
                index = 147;
                break;
            case 204:
                index = 154;
                break;
            case 205:
                index = 153;
                break;
            case 210:
                index = 159;
                break;
            case 211:
                index = 158;
                break;
            case 212:
                index = 163;
                break;
            case 213:
                index = 161;
                break;
            case 217:
                index = 176;
                break;
            case 218:
                index = 175;
                break;
            case 221:
                index = 191;
                break;
            case 224:
                index = 53;
                break;
            case 225:
                index = 52;
                break;
            case 226:
                index = 57;
                break;
            case 227:
                index = 55;
                break;
            case 232:
                index = 70;
                break;
            case 233:
                index = 69;
                break;
            case 234:
                index = 74;
                break;
            case 236:
                index = 81;
                break;
            case 237:
                index = 80;
                break;
            case 242:
                index = 86;
                break;
            case 243:
                index = 85;
                break;
            case 244:
                index = 90;
                break;
            case 245:
                index = 88;
                break;
            case 249:
                index = 103;
                break;
            case 250:
                index = 102;
                break;
            case 253:
                index = 186;
                break;
            case 258:
                index = 136;
                break;
            case 259:
                index = 63;
                break;
            case 272:
                index = 114;
                break;
            case 273:
                index = 113;
                break;
            case 296:
                index = 156;
                break;
            case 297:
                index = 83;
                break;
            case 360:
                index = 178;
                break;
            case 361:
                index = 105;
                break;
            case 416:
                index = 169;
                break;
            case 417:
                index = 96;
                break;
            case 431:
                index = 180;
                break;
            case 432:
                index = 107;
                break;
            case 7840:
                index = 129;
                break;
            case 7841:
                index = 56;
                break;
            case 7842:
                index = 127;
                break;
            case 7843:
                index = 54;
                break;
            case 7844:
                index = 131;
                break;
            case 7845:
                index = 58;
                break;
            case 7846:
                index = 132;
                break;
            case 7847:
                index = 59;
                break;
            case 7848:
                index = 133;
                break;
            case 7849:
                index = 60;
                break;
            case 7850:
                index = 134;
                break;
            case 7851:
                index = 61;
                break;
            case 7852:
                index = 135;
                break;
            case 7853:
                index = 62;
                break;
            case 7854:
                index = 137;
                break;
            case 7855:
                index = 64;
                break;
            case 7856:
                index = 138;
                break;
            case 7857:
                index = 65;
                break;
            case 7858:
                index = 139;
                break;
            case 7859:
                index = 66;
                break;
            case 7860:
                index = 140;
                break;
            case 7861:
                index = 67;
                break;
            case 7862:
                index = 141;
                break;
            case 7863:
                index = 68;
                break;
            case 7864:
                index = 146;
                break;
            case 7865:
                index = 73;
                break;
            case 7866:
                index = 144;
                break;
            case 7867:
                index = 71;
                break;
            case 7868:
                index = 145;
                break;
            case 7869:
                index = 72;
                break;
            case 7870:
                index = 148;
                break;
            case 7871:
                index = 75;
                break;
            case 7872:
                index = 149;
                break;
            case 7873:
                index = 76;
                break;
            case 7874:
                index = 150;
                break;
            case 7875:
                index = 77;
                break;
            case 7876:
                index = 151;
                break;
            case 7877:
                index = 78;
                break;
            case 7878:
                index = 152;
                break;
            case 7879:
                index = 79;
                break;
            case 7880:
                index = 155;
                break;
            case 7881:
                index = 82;
                break;
            case 7882:
                index = 157;
                break;
            case 7883:
                index = 84;
                break;
            case 7884:
                index = 162;
                break;
            case 7885:
                index = 89;
                break;
            case 7886:
                index = 160;
                break;
            case 7887:
                index = 87;
                break;
            case 7888:
                index = 164;
                break;
            case 7889:
                index = 91;
                break;
            case 7890:
                index = 165;
                break;
            case 7891:
                index = 92;
                break;
            case 7892:
                index = 166;
                break;
            case 7893:
                index = 93;
                break;
            case 7894:
                index = 167;
                break;
            case 7895:
                index = 94;
                break;
            case 7896:
                index = 168;
                break;
            case 7897:
                index = 95;
                break;
            case 7898:
                index = 170;
                break;
            case 7899:
                index = 97;
                break;
            case 7900:
                index = 171;
                break;
            case 7901:
                index = 98;
                break;
            case 7902:
                index = 172;
                break;
            case 7903:
                index = 99;
                break;
            case 7904:
                index = 173;
                break;
            case 7905:
                index = 100;
                break;
            case 7906:
                index = 174;
                break;
            case 7907:
                index = 101;
                break;
            case 7908:
                index = 179;
                break;
            case 7909:
                index = 106;
                break;
            case 7910:
                index = 177;
                break;
            case 7911:
                index = 104;
                break;
            case 7912:
                index = 181;
                break;
            case 7913:
                index = 108;
                break;
            case 7914:
                index = 182;
                break;
            case 7915:
                index = 109;
                break;
            case 7916:
                index = 183;
                break;
            case 7917:
                index = 110;
                break;
            case 7918:
                index = 184;
                break;
            case 7919:
                index = 111;
                break;
            case 7920:
                index = 185;
                break;
            case 7921:
                index = 112;
                break;
            case 7922:
                index = 192;
                break;
            case 7923:
                index = 187;
                break;
            case 7924:
                index = 195;
                break;
            case 7925:
                index = 190;
                break;
            case 7926:
                index = 193;
                break;
            case 7927:
                index = 188;
                break;
            case 7928:
                index = 194;
                break;
            case 7929:
                index = 189;
                break;
            case 8217:
                index = 218;
                break;
            case 8221:
                index = 203;
                break;
            // Unmapped characters use their own code as the index. In drawStringClipped a code of
            // charLimit or more is skipped, a code below 227 is drawn as whatever glyph sits at
            // that index, and one in between advances 3 pixels. Example: '~' (126) has no case, so
            // it is drawn as glyph 126.
            default:
                return ch;
        }

        return index;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so no throws clause is needed, and
        // the unchecked cast does nothing at run time, so the original throwable propagates with
        // its own type and stack trace; the RuntimeException return type only lets callers write
        // throw rethrow(e).
        throw (T) thrown;
    }
}
