<r>{ for $x in /a return <a/> }</r>
