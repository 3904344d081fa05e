/*
 * Mutable bag of descriptive metadata for an item: description, author, creator, date, language,
 * publisher, album and genre, all kept as plain strings with no parsing or checks.
 */
package com.dortenia.mediacenter.core.dlna.model;

public class ItemMetadata
{
    private String description;
    
    private String author;
    
    private String creator;
    
    /**
     * Kept as free text; no date format is enforced here, so code reading it must accept whatever
     * was set.
     */
    private String date;
    
    private String language;
    
    private String publisher;
    
    /**
     * Album and genre can only be filled through their setters, since neither constructor takes
     * them.
     */
    private String album;
    
    private String genre;
    
    public ItemMetadata()
    {
    }
    
    /**
     * Sets only author, creator and description; the other five fields stay null, as every field
     * does after the no-argument constructor.
     */
    public ItemMetadata(String author, String creator, String description)
    {
        this.author = author;
        this.creator = creator;
        this.description = description;
    }
    
    public String getAuthor()
    {
        return author;
    }
    
    public void setAuthor(String author)
    {
        this.author = author;
    }
    
    public String getCreator()
    {
        return creator;
    }
    
    public void setCreator(String creator)
    {
        this.creator = creator;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public String getAlbum()
    {
        return album;
    }
    
    public void setAlbum(String album)
    {
        this.album = album;
    }
    
    public String getGenre()
    {
        return genre;
    }
    
    public void setGenre(String genre)
    {
        this.genre = genre;
    }
    
    public String getLanguage()
    {
        return language;
    }
    
    public void setLanguage(String language)
    {
        this.language = language;
    }
    
    public String getPublisher()
    {
        return publisher;
    }
    
    public void setPublisher(String publisher)
    {
        this.publisher = publisher;
    }
    
    public String getDate()
    {
        return date;
    }
    
    public void setDate(String date)
    {
        this.date = date;
    }
}
