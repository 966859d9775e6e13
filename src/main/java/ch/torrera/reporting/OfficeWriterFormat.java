package ch.torrera.reporting;

/**
 * Office Writer Formats
 */
public enum OfficeWriterFormat {
    /**
     * getFormat falls back to FORMAT_NULL. Its type is "----", since the extension has no dot to
     * strip.
     */
    FORMAT_NULL(0, "----", ""),
    FORMAT_WORD(1, ".docx", "MS Word 2007 XML"),
    FORMAT_PDF(2, ".pdf", "writer_pdf_Export"),
    FORMAT_ODT(3, ".odt", "writer8");
    
    protected int idx;
    protected String ext;
    protected String type;
    protected String filterName;

//------------------------------------------------------------------------------
    
    /**
     * Enumerate of Office formats
     * @param idx index
     * @param ext file extension (with dot)
     * @param filterName filter name used during save or conversion
     */
    OfficeWriterFormat(int idx, String ext, String filterName) { 
        this.idx = idx;
        this.ext = ext;
        // The type is the extension without its dot, e.g. ".docx" becomes "docx".
        this.type = ext.replace(".", "");
        this.filterName = filterName;
    }
    
    /**
     * get the index
     * @return index
     */
    public int getIdx() { 
        return idx; 
    }
    
    /**
     * get the file extension
     * @return extension (e.g. .pdf)
     */
    public String getExt() { 
        return ext; 
    }
    
    /**
     * get the type of the file
     * @return file type (e.g. pdf)
     */
    public String getType() { 
        return type; 
    }

    /**
     * get the filter name of the file
     * @return filter name (e.g. writer_pdf_Export)
     */
    public String getFilterName() { 
        return filterName; 
    }
    
//------------------------------------------------------------------------------
    
    /**
     * get the OfficeWriterFormat of the type 
     * @param type  {@code String} type used 
     * @return the {@code OfficeWriterFormat} element corresponding or FORMAT_NULL if not found
     */
    public static OfficeWriterFormat getFormat(String type) {
        OfficeWriterFormat format;
        
        boolean found = false;
        int i = 0;
        int l = OfficeWriterFormat.values().length;
        // This is a case-sensitive linear scan. It always reads values()[0] at least once. A null
        // type matches nothing and yields FORMAT_NULL.
        do {
            format = OfficeWriterFormat.values()[i];
            found = format.getType().equals(type);
            i++;
        } while (!found && i<l);
        if (!found)
            format = FORMAT_NULL;
        
        return format;
    }

    /**
     * check is the format is DOCX (MS Word 2007)
     * @param fmt format to check
     * @return {@code boolean} is DOCX
     */
    public static boolean isDocx(OfficeWriterFormat fmt) {
        // The comparison is by idx, not identity, so it holds only while each idx is unique. A
        // null fmt throws NullPointerException.
        return FORMAT_WORD.getIdx() == fmt.getIdx();
    }
    
    /**
     * check is the format is PDF 
     * @param fmt format to check
     * @return {@code boolean} is PDF
     */
    public static boolean isPdf(OfficeWriterFormat fmt) {
        return FORMAT_PDF.getIdx() == fmt.getIdx();
    }

    /**
     * check is the format is ODT (LibreOffice / OpenOffice Writer)
     * @param fmt format to check
     * @return {@code boolean} is ODT
     */
    public static boolean isOdt(OfficeWriterFormat fmt) {
        return FORMAT_ODT.getIdx() == fmt.getIdx();
    }
 
//------------------------------------------------------------------------------
    
    @Override
    public String toString() {
        // Returns the type, e.g. "pdf", not the constant name, so valueOf cannot read it back.
        // getFormat can.
        return getType();
    }
    
}
