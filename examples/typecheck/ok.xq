<r>{ for $x in /a return <b/> }</r>
